package com.garravo.home.util;

import com.cobblemon.mod.common.api.abilities.Ability;
import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.moves.MoveSet;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.pokemon.Gender;
import com.cobblemon.mod.common.pokemon.Nature;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;

/**
 * Pure helpers for pulling stringified lore lines off a live {@link Pokemon}.
 *
 * <p>Returns {@code null} for any single-value field the Pokemon doesn't expose;
 * the caller should treat that as "skip this lore line", not as an error.
 * Move lists fall back to an empty list and IVs to zeros.</p>
 *
 * <p>Nature and ability names are resolved from their translation keys via
 * {@code class_2561.method_43471(key).getString()}.</p>
 *
 * <p>Every accessor is wrapped in try/catch and returns the fallback value on
 * any failure.</p>
 */
public final class PokemonLoreExtractor {

    private PokemonLoreExtractor() {}

    public static String nature(Pokemon mon) {
        try {
            Nature n = mon.getNature();
            // The display name is a translation key, so it is resolved to text before returning.
            return n == null ? null : class_2561.method_43471(n.getDisplayName()).getString();
        } catch (Throwable t) {
            return null;
        }
    }

    public static String ability(Pokemon mon) {
        try {
            Ability a = mon.getAbility();
            return a == null ? null : class_2561.method_43471(a.getDisplayName()).getString();
        } catch (Throwable t) {
            return null;
        }
    }

    public static String gender(Pokemon mon) {
        try {
            Gender g = mon.getGender();
            // Uses the enum constant name, not a translated string, unlike nature and ability.
            return g == null ? null : g.toString();
        } catch (Throwable t) {
            return null;
        }
    }

    public static List<String> moves(Pokemon mon) {
        try {
            MoveSet moveSet = mon.getMoveSet();
            if (moveSet == null) return List.of();
            // Sized for four because a move set normally holds up to four moves; null slots are
            // skipped, so the list may be shorter.
            List<String> out = new ArrayList<>(4);
            for (Move move : moveSet.getMoves()) {
                if (move == null) continue;
                out.add(move.getDisplayName().getString());
            }
            return out;
        } catch (Throwable t) {
            return List.of();
        }
    }

    public static String heldItem(Pokemon mon) {
        try {
            var stack = mon.heldItem();
            // An empty stack still exists as an object, so it is treated the same as no item and
            // yields null.
            if (stack == null || stack.method_7960()) return null;
            return stack.method_7964().getString();
        } catch (Throwable t) {
            return null;
        }
    }

    public static String primaryType(Pokemon mon) {
        try {
            // A null species throws inside the try and is reported as null like any other failure.
            var t = mon.getSpecies().getPrimaryType();
            return t == null ? null : t.getDisplayName().getString();
        } catch (Throwable t) {
            return null;
        }
    }

    public static String secondaryType(Pokemon mon) {
        try {
            // Single-typed species return null here, which callers skip rather than print.
            var t = mon.getSpecies().getSecondaryType();
            return t == null ? null : t.getDisplayName().getString();
        } catch (Throwable t) {
            return null;
        }
    }

    /** Returns the six IVs as HP/ATK/DEF/SPA/SPD/SPE; falls back to zeros if they are missing or unreadable. */
    public static int[] ivs(Pokemon mon) {
        // Allocated before the try so a failure midway still returns a full six-slot array; slots
        // set before the throw keep their values and the rest stay zero.
        int[] out = new int[6];
        try {
            var ivs = mon.getIvs();
            if (ivs == null) return out;
            // Order matters: index 0..5 is HP, ATK, DEF, SPA, SPD, SPE, and callers read the array
            // by position.
            out[0] = ivs.getEffectiveBattleIV(Stats.HP);
            out[1] = ivs.getEffectiveBattleIV(Stats.ATTACK);
            out[2] = ivs.getEffectiveBattleIV(Stats.DEFENCE);
            out[3] = ivs.getEffectiveBattleIV(Stats.SPECIAL_ATTACK);
            out[4] = ivs.getEffectiveBattleIV(Stats.SPECIAL_DEFENCE);
            out[5] = ivs.getEffectiveBattleIV(Stats.SPEED);
        } catch (Throwable ignored) {
            // leave zeros
        }
        return out;
    }
}
