// Stand-in for owo-lib's Positioning.
package io.wispforest.owo.ui.core;

/**
 * Only absolute and relative here; owo-lib also has layout positioning.
 */
public record Positioning(boolean relative, int x, int y) {
    public static Positioning absolute(int x, int y) {
        return new Positioning(false, x, y);
    }

    public static Positioning relative(int x, int y) {
        return new Positioning(true, x, y);
    }
}
