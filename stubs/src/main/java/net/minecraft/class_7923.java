// Stand-in for Minecraft's Registries (class_7923): the item and block registries.
package net.minecraft;

public final class class_7923 {
    /** ITEM: the game knows every item, so an id that nothing registered yet gets an item registered under it. */
    public static final class_2378<class_1792> field_41178 = new class_2378<>(
            id -> class_2378.method_10230(class_7923.field_41178, id, new class_1792(new class_1792.class_1793())));
    /** BLOCK */
    public static final class_2378<class_2248> field_41175 = new class_2378<>(id -> null);

    private class_7923() {}
}
