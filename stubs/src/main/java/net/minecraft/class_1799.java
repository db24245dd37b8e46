// Stand-in for Minecraft's ItemStack (class_1799).
package net.minecraft;

public final class class_1799 {
    private final class_1792 item;

    public class_1799(class_1792 item) {
        this.item = item;
    }

    public class_1792 item() {
        return item;
    }

    public class_1799 method_7972() {
        return new class_1799(item);
    }

    /**
     * Without a count, only a null or air item makes the stack empty here.
     */
    public boolean method_7960() {
        return item == null || item == class_1802.field_8162;
    }

    public class_2561 method_7964() {
        return item.name();
    }
}
