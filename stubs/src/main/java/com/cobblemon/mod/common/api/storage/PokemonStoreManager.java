// Stand-in for Cobblemon's storage manager: one party a player, kept in memory.
package com.cobblemon.mod.common.api.storage;

import com.cobblemon.mod.common.api.storage.party.PartyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.class_3222;

public final class PokemonStoreManager {
    private final Map<UUID, PartyStore> parties = new HashMap<>();

    public PartyStore getParty(class_3222 player) {
        return parties.computeIfAbsent(player.method_5667(), id -> new PartyStore());
    }
}
