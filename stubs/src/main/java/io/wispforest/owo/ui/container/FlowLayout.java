// Stand-in for owo-lib's FlowLayout.
package io.wispforest.owo.ui.container;

import io.wispforest.owo.ui.base.BaseParentComponent;
import io.wispforest.owo.ui.core.Component;

/**
 * Children are kept in order but never arranged, as owo-lib would arrange them.
 */
public class FlowLayout extends BaseParentComponent {
    public FlowLayout child(Component child) {
        children.add(child);
        return this;
    }
}
