// Stand-in for Cobblemon's PokemonItem: the item that shows a Pokémon as an icon.
package com.cobblemon.mod.common.item;

import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.class_1792;
import net.minecraft.class_1799;

public class PokemonItem extends class_1792 {
    public static final Companion Companion = new Companion();
    private static final PokemonItem ITEM = new PokemonItem();

    private PokemonItem() {
        super(new class_1792.class_1793());
    }

    public static final class Companion {
        public class_1799 from(Pokemon pokemon, int count) {
            // Both arguments are ignored here, unlike Cobblemon, which builds the stack from the
            // Pokémon and the count.
            return new class_1799(ITEM);
        }
    }
}
