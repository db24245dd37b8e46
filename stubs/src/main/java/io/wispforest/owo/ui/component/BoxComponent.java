// Stand-in for owo-lib's BoxComponent: a filled rectangle.
package io.wispforest.owo.ui.component;

import io.wispforest.owo.ui.base.BaseComponent;
import io.wispforest.owo.ui.core.Color;
import io.wispforest.owo.ui.core.OwoUIDrawContext;

public class BoxComponent extends BaseComponent {
    private Color color = Color.ofArgb(0);

    public BoxComponent color(Color color) {
        this.color = color;
        return this;
    }

    @Override
    public void draw(OwoUIDrawContext context, int mouseX, int mouseY, float partialTicks, float delta) {
        // This always fills the rectangle, while owo-lib's box draws only an outline unless it is
        // set to fill.
        context.method_25294(x(), y(), x() + width(), y() + height(), color.argb());
    }
}
