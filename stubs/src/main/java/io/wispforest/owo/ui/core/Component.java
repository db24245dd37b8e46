// Stand-in for owo-lib's Component: what every node of a UI tree has.
package io.wispforest.owo.ui.core;

public interface Component {
    String id();

    Component id(String id);

    int x();

    int y();

    int width();

    int height();

    void draw(OwoUIDrawContext context, int mouseX, int mouseY, float partialTicks, float delta);

    boolean onMouseDown(double mouseX, double mouseY, int button);
}
