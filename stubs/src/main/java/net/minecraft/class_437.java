// Stand-in for Minecraft's Screen (class_437).
package net.minecraft;

public abstract class class_437 {
    protected void method_25426() {}

    public boolean method_25421() {
        return true;
    }

    public void method_25393() {}

    public void method_25419() {
        class_310.method_1551().method_1507(null);
    }
}
