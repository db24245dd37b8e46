// Stand-in for owo-lib's LabelComponent.
package io.wispforest.owo.ui.component;

import io.wispforest.owo.ui.base.BaseComponent;
import io.wispforest.owo.ui.core.Color;
import io.wispforest.owo.ui.core.HorizontalAlignment;
import io.wispforest.owo.ui.core.OwoUIDrawContext;
import net.minecraft.class_2561;
import net.minecraft.class_310;

public class LabelComponent extends BaseComponent {
    private class_2561 text;
    private Color color = Color.ofArgb(0xFFFFFFFF);

    public LabelComponent(class_2561 text) {
        this.text = text;
    }

    public LabelComponent text(class_2561 text) {
        this.text = text;
        return this;
    }

    public class_2561 text() {
        return text;
    }

    public LabelComponent color(Color color) {
        this.color = color;
        return this;
    }

    public LabelComponent horizontalTextAlignment(HorizontalAlignment alignment) {
        // The alignment is ignored here, while owo-lib's label aligns its text by it.
        return this;
    }

    @Override
    public void draw(OwoUIDrawContext context, int mouseX, int mouseY, float partialTicks, float delta) {
        context.method_51439(class_310.method_1551().field_1772, text, x(), y(), color.argb(), false);
    }
}
