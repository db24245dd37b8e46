// Stand-in for Cobblemon's client storage: the party of the player the client plays. Client and
// server share one process in the host, so it reads that player's server-side party.
package com.cobblemon.mod.common.client.storage;

import com.cobblemon.mod.common.Cobblemon;
import net.minecraft.class_310;
import net.minecraft.class_3222;

public final class ClientStorageManager {
    public ClientParty getParty() {
        if (!(class_310.method_1551().field_1724 instanceof class_3222 player)) return null;
        return new ClientParty(Cobblemon.INSTANCE.getStorage().getParty(player));
    }
}
