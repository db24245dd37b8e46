// Stand-in for owo-lib's TextBoxComponent: a vanilla text field that is also a UI component.
package io.wispforest.owo.ui.component;

import io.wispforest.owo.ui.core.Component;
import io.wispforest.owo.ui.core.OwoUIDrawContext;
import io.wispforest.owo.ui.core.Sizing;
import io.wispforest.owo.util.EventSource;
import java.util.function.Consumer;
import net.minecraft.class_342;

public class TextBoxComponent extends class_342 implements Component {
    private final EventSource<Consumer<String>> onChanged = new EventSource<>();
    private String id;
    private Sizing horizontalSizing;
    private Sizing verticalSizing = Sizing.fixed(20);

    public TextBoxComponent(Sizing horizontalSizing) {
        this.horizontalSizing = horizontalSizing;
        method_1863(text -> onChanged.listeners.forEach(listener -> listener.accept(text)));
    }

    public EventSource<Consumer<String>> onChanged() {
        return onChanged;
    }

    public TextBoxComponent text(String text) {
        method_1852(text);
        return this;
    }

    public TextBoxComponent sizing(Sizing horizontal, Sizing vertical) {
        this.horizontalSizing = horizontal;
        this.verticalSizing = vertical;
        return this;
    }

    @Override
    public String id() { return id; }

    @Override
    public TextBoxComponent id(String id) {
        this.id = id;
        return this;
    }

    @Override public int x() { return 0; }
    @Override public int y() { return 0; }
    @Override public int width() { return horizontalSizing.value(); }
    @Override public int height() { return verticalSizing.value(); }

    /**
     * This draws nothing, where owo-lib renders the text field.
     */
    @Override
    public void draw(OwoUIDrawContext context, int mouseX, int mouseY, float partialTicks, float delta) {}

    @Override
    public boolean onMouseDown(double mouseX, double mouseY, int button) {
        // Every click is taken without focusing the field, as the vanilla field would.
        return true;
    }
}
