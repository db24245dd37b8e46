// Stand-in for owo-lib's BaseComponent: id, sizing, positioning, cursor and mouse-hover events.
// Layout is not computed: every component sits at 0,0 with its fixed size.
package io.wispforest.owo.ui.base;

import io.wispforest.owo.ui.core.Component;
import io.wispforest.owo.ui.core.CursorStyle;
import io.wispforest.owo.ui.core.Positioning;
import io.wispforest.owo.ui.core.Sizing;
import io.wispforest.owo.util.EventSource;

public abstract class BaseComponent implements Component {
    private String id;
    private Sizing horizontalSizing = Sizing.fixed(0);
    private Sizing verticalSizing = Sizing.fixed(0);
    private final EventSource<Runnable> mouseEnter = new EventSource<>();
    private final EventSource<Runnable> mouseLeave = new EventSource<>();

    @Override
    public String id() {
        return id;
    }

    @Override
    public BaseComponent id(String id) {
        this.id = id;
        return this;
    }

    /**
     * The positioning is dropped, so x and y stay 0, whereas owo places the component by it.
     */
    public BaseComponent positioning(Positioning positioning) {
        return this;
    }

    public BaseComponent horizontalSizing(Sizing sizing) {
        this.horizontalSizing = sizing;
        return this;
    }

    public BaseComponent verticalSizing(Sizing sizing) {
        this.verticalSizing = sizing;
        return this;
    }

    /**
     * Ignored here, whereas owo sets the cursor shown over the component.
     */
    public BaseComponent cursorStyle(CursorStyle style) {
        return this;
    }

    public EventSource<Runnable> mouseEnter() {
        return mouseEnter;
    }

    public EventSource<Runnable> mouseLeave() {
        return mouseLeave;
    }

    @Override
    public int x() {
        return 0;
    }

    @Override
    public int y() {
        return 0;
    }

    @Override
    public int width() {
        return horizontalSizing.value();
    }

    @Override
    public int height() {
        return verticalSizing.value();
    }

    @Override
    public boolean onMouseDown(double mouseX, double mouseY, int button) {
        return false;
    }
}
