// Stand-in for Minecraft's Style (class_2583): immutable bold flag and colour.
package net.minecraft;

/**
 * Only bold and colour exist here, unlike Minecraft's fuller Style.
 */
public record class_2583(Boolean bold, class_5251 color) {
    public static final class_2583 field_24360 = new class_2583(null, null);

    public class_2583 method_10982(Boolean bold) {
        return new class_2583(bold, color);
    }

    public class_2583 method_36139(int rgb) {
        return new class_2583(bold, class_5251.method_27717(rgb));
    }

    public class_2583 method_27703(class_5251 color) {
        return new class_2583(bold, color);
    }
}
