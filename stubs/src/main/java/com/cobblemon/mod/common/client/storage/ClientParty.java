// Stand-in for Cobblemon's ClientParty.
package com.cobblemon.mod.common.client.storage;

import com.cobblemon.mod.common.api.storage.party.PartyStore;
import com.cobblemon.mod.common.pokemon.Pokemon;

public final class ClientParty {
    private final PartyStore party;

    public ClientParty(PartyStore party) {
        this.party = party;
    }

    public Pokemon get(int slot) {
        return party.get(slot);
    }
}
