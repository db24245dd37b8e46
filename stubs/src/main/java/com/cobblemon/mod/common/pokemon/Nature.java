// Stand-in for Cobblemon's Nature: its display name is a translation key.
package com.cobblemon.mod.common.pokemon;

public record Nature(String displayName) {
    public String getDisplayName() {
        return displayName;
    }
}
