// Stand-in for Cobblemon's species registry: a species is created the first time its name is asked for.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.pokemon.Species;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import net.minecraft.class_2960;

public final class PokemonSpecies {
    public static final PokemonSpecies INSTANCE = new PokemonSpecies();

    private final Map<String, Species> species = new HashMap<>();

    public Species getByName(String name) {
        String key = name.toLowerCase(Locale.ROOT);
        // Any name yields a species in this stub; Cobblemon's registry gives null for an unknown
        // name.
        return species.computeIfAbsent(key, k -> new Species(class_2960.method_60655("cobblemon", k)));
    }
}
