/*
 * Immutable view of one stored Pokémon. The inTransit field holds one of the three phase constants
 * below, and TransferService compares it against them.
 */
package com.garravo.home.storage;

import java.time.Instant;
import java.util.List;
import java.util.UUID;

/**
 * Projection of a stored Pokémon row, including its serialized NBT and
 * in-transit state.
 */
public record StoredPokemonRow(
        UUID pokemonUuid,
        int boxId,
        int boxIndex,
        int slotIndex,
        String species,
        int level,
        boolean shiny,
        List<String> aspects,
        Instant depositTimestamp,
        String originServer,
        String originRegion,
        int inTransit,
        UUID inTransitOwner,
        byte[] serializedNbt
) {
    /**
     * Only SETTLED rows can be withdrawn.
     */
    public static final int SETTLED = 0;
    public static final int MID_DEPOSIT = 1;
    public static final int MID_WITHDRAW = 2;
}
