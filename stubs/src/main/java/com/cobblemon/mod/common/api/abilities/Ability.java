// Stand-in for Cobblemon's Ability: its display name is a translation key.
package com.cobblemon.mod.common.api.abilities;

public record Ability(String displayName) {
    public String getDisplayName() {
        return displayName;
    }
}
