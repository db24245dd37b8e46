// Stand-in for owo-lib's BaseParentComponent: children, lookup by id, and a surface drawn behind them.
package io.wispforest.owo.ui.base;

import io.wispforest.owo.ui.core.Component;
import io.wispforest.owo.ui.core.OwoUIDrawContext;
import io.wispforest.owo.ui.core.Surface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseParentComponent extends BaseComponent {
    protected final List<Component> children = new ArrayList<>();
    private Surface surface = Surface.BLANK;

    public List<Component> children() {
        return Collections.unmodifiableList(children);
    }

    public BaseParentComponent removeChild(Component child) {
        children.remove(child);
        return this;
    }

    public BaseParentComponent surface(Surface surface) {
        this.surface = surface;
        return this;
    }

    /** The first descendant with this id, or null. */
    public <T extends Component> T childById(Class<T> type, String id) {
        for (Component child : children) {
            // A match of the wrong type fails here with a ClassCastException, where owo-lib throws
            // its own UI model exception.
            if (id.equals(child.id())) return type.cast(child);
            if (child instanceof BaseParentComponent parent) {
                T found = parent.childById(type, id);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Override
    public void draw(OwoUIDrawContext context, int mouseX, int mouseY, float partialTicks, float delta) {
        surface.draw(context, this);
        for (Component child : List.copyOf(children)) child.draw(context, mouseX, mouseY, partialTicks, delta);
    }
}
