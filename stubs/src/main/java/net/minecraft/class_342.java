// Stand-in for Minecraft's TextFieldWidget (class_342): keeps its text, capped at the maximum length.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends class_339 {
    private String text = "";
    private int maxLength = 32;
    private Consumer<String> changedListener;

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) method_1852(text.substring(0, maxLength));
    }

    /**
     * Background, colours and placeholder are dropped here, where Minecraft keeps them for
     * drawing.
     */
    public void method_1858(boolean drawsBackground) {}

    public void method_1868(int color) {}

    public void method_1860(int color) {}

    public void method_47404(class_2561 placeholder) {}

    public void method_1863(Consumer<String> listener) {
        this.changedListener = listener;
    }

    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (changedListener != null) changedListener.accept(this.text);
    }
}
