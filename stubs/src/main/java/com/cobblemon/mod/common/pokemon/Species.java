// Stand-in for Cobblemon's Species: its id and types.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.types.ElementalType;
import net.minecraft.class_2960;

public class Species {
    public final class_2960 resourceIdentifier;
    private ElementalType primaryType;
    private ElementalType secondaryType;

    public Species(class_2960 resourceIdentifier) {
        this.resourceIdentifier = resourceIdentifier;
    }

    public ElementalType getPrimaryType() { return primaryType; }
    public ElementalType getSecondaryType() { return secondaryType; }

    public void setTypes(ElementalType primary, ElementalType secondary) {
        this.primaryType = primary;
        this.secondaryType = secondary;
    }

    /**
     * No nature, ability or IVs are rolled, unlike Cobblemon's initialized Pokémon.
     */
    public Pokemon create(int level) {
        return new Pokemon(this, level);
    }
}
