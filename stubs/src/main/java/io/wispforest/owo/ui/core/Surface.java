// Stand-in for owo-lib's Surface: what a container draws behind its children.
package io.wispforest.owo.ui.core;

@FunctionalInterface
public interface Surface {
    Surface BLANK = (context, component) -> {};

    void draw(OwoUIDrawContext context, Component component);
}
