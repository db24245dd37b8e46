// Stand-in for Minecraft's Registries (class_7923): the item and block registries.
package net.minecraft;

public final class class_7923 {
    /** ITEM: an unknown id gives air. */
    public static final class_2378<class_1792> field_41178 = new class_2378<>(() -> class_1802.field_8162);
    /** BLOCK */
    public static final class_2378<class_2248> field_41175 = new class_2378<>(() -> null);

    private class_7923() {}
}
