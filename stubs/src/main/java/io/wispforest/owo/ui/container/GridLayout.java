// Stand-in for owo-lib's GridLayout: one child a cell; children() lists them row by row.
package io.wispforest.owo.ui.container;

import io.wispforest.owo.ui.base.BaseParentComponent;
import io.wispforest.owo.ui.core.Component;
import java.util.Arrays;
import java.util.Objects;

public class GridLayout extends BaseParentComponent {
    private final int columns;
    private final Component[] cells;

    public GridLayout(int rows, int columns) {
        this.columns = columns;
        this.cells = new Component[rows * columns];
    }

    public GridLayout child(Component child, int row, int column) {
        cells[row * columns + column] = child;
        syncChildren();
        return this;
    }

    @Override
    public GridLayout removeChild(Component child) {
        for (int i = 0; i < cells.length; i++) if (cells[i] == child) cells[i] = null;
        syncChildren();
        return this;
    }

    private void syncChildren() {
        children.clear();
        Arrays.stream(cells).filter(Objects::nonNull).forEach(children::add);
    }
}
