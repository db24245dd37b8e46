// Stand-in for Cobblemon's IVs: one value a stat.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.stats.Stats;

public class IVs {
    private final int[] values = new int[Stats.values().length];

    public int getEffectiveBattleIV(Stats stat) {
        return values[stat.ordinal()];
    }

    public void set(Stats stat, int value) {
        values[stat.ordinal()] = value;
    }
}
