// Stand-in for owo-lib's Sizing.
package io.wispforest.owo.ui.core;

/**
 * Only fixed sizing here; owo-lib also has content and fill.
 */
public record Sizing(int value) {
    public static Sizing fixed(int value) {
        return new Sizing(value);
    }
}
