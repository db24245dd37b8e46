// Stand-in for owo-lib's ButtonComponent: a vanilla button that is also a UI component.
package io.wispforest.owo.ui.component;

import io.wispforest.owo.ui.core.Component;
import io.wispforest.owo.ui.core.OwoUIDrawContext;
import java.util.function.Consumer;
import net.minecraft.class_2561;
import net.minecraft.class_4185;

public class ButtonComponent extends class_4185 implements Component {
    private String id;
    private Consumer<ButtonComponent> onPress = b -> {};
    private Renderer renderer;

    public ButtonComponent(class_2561 message) {
        method_25355(message);
    }

    @FunctionalInterface
    public interface Renderer {
        void draw(OwoUIDrawContext context, ButtonComponent button, float delta);
    }

    public ButtonComponent onPress(Consumer<ButtonComponent> onPress) {
        this.onPress = onPress;
        return this;
    }

    public ButtonComponent renderer(Renderer renderer) {
        this.renderer = renderer;
        return this;
    }

    @Override
    public void method_25306() {
        onPress.accept(this);
    }

    @Override
    public String id() { return id; }

    @Override
    public ButtonComponent id(String id) {
        this.id = id;
        return this;
    }

    /**
     * Position stays at 0,0 and size at 14 by 14 whatever the layout, where owo-lib sizes and
     * places the button.
     */
    @Override public int x() { return 0; }
    @Override public int y() { return 0; }
    @Override public int width() { return 14; }
    @Override public int height() { return 14; }

    @Override
    public void draw(OwoUIDrawContext context, int mouseX, int mouseY, float partialTicks, float delta) {
        if (renderer != null) renderer.draw(context, this, delta);
    }

    @Override
    public boolean onMouseDown(double mouseX, double mouseY, int button) {
        // Any mouse button at any point presses it, with none of the bounds or active checks the
        // vanilla button makes.
        method_25306();
        return true;
    }
}
