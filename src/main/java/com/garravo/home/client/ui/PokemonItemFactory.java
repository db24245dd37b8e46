/*
 * Turns a species id, shiny flag and aspect list into a display item stack, reaching Cobblemon's
 * species registry and item factory by reflection at call time. stackFor checks a static cache
 * first; on a miss, buildUncached resolves the species, creates an instance, applies shiny and
 * aspects, then calls a matching from method on the PokemonItem companion. Any failure yields the
 * fallback item, which is cached like a real one, so a failing species is not retried.
 */
package com.garravo.home.client.ui;

import com.garravo.home.CobblemonHome;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Builds a display item stack from Cobblemon snapshot data via reflection.
 *
 * <p>Reflection is used so Cobblemon API changes do not crash the client: a missing class or
 * member simply produces a fallback item instead of an exception.
 */
@Environment(EnvType.CLIENT)
public final class PokemonItemFactory {

    /**
     * Grows without bound, one entry per distinct key; stored stacks are never handed out
     * directly, only copies.
     */
    private static final Map<String, class_1799> CACHE = new HashMap<>();

    private PokemonItemFactory() {}

    /**
     * Returns a copy of the display stack for a Pokémon, cached by species+shiny+aspects.
     */
    public static class_1799 stackFor(String speciesId, boolean shiny, List<String> aspects) {
        // Example: "cobblemon:pikachu", shiny, ["alolan"] gives "cobblemon:pikachu#true|alolan";
        // the raw id is used, so "pikachu" and "cobblemon:pikachu" cache separately, and aspect
        // order changes the key.
        String key = cacheKey(speciesId, shiny, aspects);
        class_1799 cached = CACHE.get(key);
        if (cached != null) return cached.method_7972();

        class_1799 built = buildUncached(speciesId, shiny, aspects);
        CACHE.put(key, built);
        return built.method_7972();
    }

    // -------------------------------------------------------------------------
    // Reflection path
    // -------------------------------------------------------------------------

    private static class_1799 buildUncached(String speciesId, boolean shiny, List<String> aspects) {
        // Catching Throwable also covers a missing Cobblemon class or changed signature. The strip
        // cuts at the first colon, so "cobblemon:bulbasaur" becomes "bulbasaur" before
        // lower-casing.
        try {
            // Strip a namespace prefix if present.
            String name = speciesId.contains(":") ? speciesId.substring(speciesId.indexOf(':') + 1) : speciesId;

            Class<?> speciesCls = Class.forName("com.cobblemon.mod.common.api.pokemon.PokemonSpecies");
            Object registry = instanceOf(speciesCls);
            Method getByName = speciesCls.getMethod("getByName", String.class);
            Object species = getByName.invoke(registry, name.toLowerCase(Locale.ROOT));
            if (species == null) return fallback();

            Method create = species.getClass().getMethod("create", int.class);
            Object pokemon = create.invoke(species, 1);
            if (pokemon == null) return fallback();

            if (shiny) {
                // Only a missing setter is tolerated here; an exception thrown by the setter
                // itself reaches the outer catch and the whole stack falls back.
                try {
                    Method setShiny = pokemon.getClass().getMethod("setShiny", boolean.class);
                    setShiny.invoke(pokemon, true);
                } catch (NoSuchMethodException ignored) {}
            }
            if (aspects != null && !aspects.isEmpty()) {
                applyAspects(pokemon, aspects);
            }

            Class<?> pokemonItemCls = Class.forName("com.cobblemon.mod.common.item.PokemonItem");
            Field companionField = pokemonItemCls.getField("Companion");
            Object companion = companionField.get(null);
            // Look for a from(pokemon[, count]) factory that returns a stack.
            for (Method m : companion.getClass().getMethods()) {
                if (!"from".equals(m.getName())) continue;
                Class<?>[] params = m.getParameterTypes();
                // getMethods order is unspecified, so the first overload whose first parameter
                // accepts this Pokémon and that returns a stack wins; a non-stack result moves on
                // to the next candidate.
                if (params.length == 0 || !params[0].isAssignableFrom(pokemon.getClass())) continue;
                Object[] args = new Object[params.length];
                args[0] = pokemon;
                if (params.length > 1 && (params[1] == int.class || params[1] == Integer.class)) {
                    args[1] = 1;
                }
                Object out = m.invoke(companion, args);
                if (out instanceof class_1799 stack) return stack;
            }
            return fallback();
        } catch (Throwable t) {
            CobblemonHome.LOG.debug("PokemonItemFactory fallback for {} ({})", speciesId, t.toString());
            return fallback();
        }
    }

    /** Tries to apply aspects via a setter on the live Pokemon instance. */
    private static void applyAspects(Object pokemon, List<String> aspects) {
        // setForcedAspects is tried before setAspects; the first successful call ends the loop,
        // while a non-collection parameter or a thrown exception falls through to the next name.
        for (String methodName : new String[]{"setForcedAspects", "setAspects"}) {
            try {
                Method m = findSingleArgMethod(pokemon.getClass(), methodName);
                if (m == null) continue;
                Class<?> p = m.getParameterTypes()[0];
                // Set parameters get a HashSet copy, which also drops duplicate aspects; other
                // collections receive the list itself.
                if (Set.class.isAssignableFrom(p)) {
                    m.invoke(pokemon, new HashSet<>(aspects));
                    return;
                }
                if (Collection.class.isAssignableFrom(p)) {
                    m.invoke(pokemon, aspects);
                    return;
                }
            } catch (Throwable ignored) {
                // try the next candidate
            }
        }
    }

    private static Method findSingleArgMethod(Class<?> cls, String name) {
        for (Method m : cls.getMethods()) {
            // Returns the first public one-argument overload of that name, or null when there is
            // none.
            if (m.getName().equals(name) && m.getParameterCount() == 1) return m;
        }
        return null;
    }

    /** Kotlin object singleton if present, otherwise a fresh instance from the no-arg constructor. */
    private static Object instanceOf(Class<?> cls) throws Exception {
        try {
            // Only a missing INSTANCE field falls back to the constructor; other failures
            // propagate to buildUncached's catch.
            return cls.getField("INSTANCE").get(null);
        } catch (NoSuchFieldException e) {
            return cls.getDeclaredConstructor().newInstance();
        }
    }

    private static class_1799 fallback() {
        class_1792 egg = class_7923.field_41178.method_10223(class_2960.method_60655("cobblemon", "pokemon_egg"));
        // If the egg lookup yields class_1802.field_8162, class_1802.field_8575 is used instead,
        // so a fresh stack is returned either way.
        return egg != class_1802.field_8162 ? new class_1799(egg) : new class_1799(class_1802.field_8575);
    }

    private static String cacheKey(String species, boolean shiny, List<String> aspects) {
        StringBuilder sb = new StringBuilder(species).append('#').append(shiny);
        if (aspects != null) {
            for (String a : aspects) sb.append('|').append(a);
        }
        return sb.toString();
    }
}
