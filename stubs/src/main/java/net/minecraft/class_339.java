// Stand-in for Minecraft's ClickableWidget (class_339).
package net.minecraft;

public abstract class class_339 {
    protected boolean hovered;
    protected class_2561 message = class_2561.method_43473();

    /**
     * Nothing here updates hovered from the mouse.
     */
    public boolean method_49606() {
        return hovered;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }
}
