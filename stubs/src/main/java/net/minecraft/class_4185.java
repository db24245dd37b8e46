// Stand-in for Minecraft's ButtonWidget (class_4185).
package net.minecraft;

public abstract class class_4185 extends class_339 {
    /** Pressing the button. */
    public abstract void method_25306();
}
