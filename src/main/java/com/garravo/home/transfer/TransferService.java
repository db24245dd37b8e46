package com.garravo.home.transfer;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.storage.party.PartyStore;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.garravo.home.CobblemonHome;
import com.garravo.home.config.HomeConfig;
import com.garravo.home.database.HomeRepository;
import com.garravo.home.region.RegionRegistry;
import com.garravo.home.storage.PokemonCodec;
import com.garravo.home.storage.StoredPokemonRow;

import java.sql.SQLException;
import java.time.Instant;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_3222;
import net.minecraft.class_5455;

/**
 * Owns the deposit / withdraw / recovery algorithms.
 *
 * <p>Both deposit and withdraw follow a two-phase pattern:
 *
 * <ol>
 *   <li>In a first DB transaction, mark the row as in flight
 *       (MID_DEPOSIT on insert, MID_WITHDRAW on withdraw).</li>
 *   <li>Apply the in-memory mutation (remove from party / add to party).</li>
 *   <li>In a second transaction, settle the row (deposit) or delete it (withdraw).</li>
 * </ol>
 *
 * <p>Step 2 is sandwiched between commits because Cobblemon's party mutations
 * are not transactional. If the process dies in between, {@link #reconcileOnJoin}
 * compares the DB row to the in-memory party on the next join and finishes recovery.
 */
public final class TransferService {
    private final HomeRepository repo;
    private final HomeConfig cfg;
    private final RegionRegistry regions;

    public TransferService(HomeRepository repo, HomeConfig cfg, RegionRegistry regions) {
        this.repo = repo;
        this.cfg = cfg;
        this.regions = regions;
    }

    /**
     * Deposit the Pokémon in {@code partySlot} into the player's home storage.
     *
     * @return the newly inserted row projection (for GUI reload).
     * @throws TransferException for any failure
     */
    public StoredPokemonRow deposit(class_3222 player, int partySlot) {
        // Every failure leaves this method as TransferException, including SQL errors, which are
        // wrapped below.
        if (!cfg.canDeposit()) throw new TransferException(TransferException.Reason.DISABLED_ON_SERVER,
                "Deposit disabled on this server");

        PartyStore party = partyOf(player);
        Pokemon mon = party.get(partySlot);
        if (mon == null) throw new TransferException(TransferException.Reason.PARTY_EMPTY, "No Pokémon in party slot " + partySlot);

        UUID pokemonUuid = mon.getUuid();
        UUID playerUuid = player.method_5667();
        String username = player.method_7334().getName();
        class_5455 registries = player.method_56673();

        byte[] nbt;
        try {
            // The Pokémon is serialised before any DB work. If encoding fails, nothing has been
            // written and the party is unchanged.
            nbt = PokemonCodec.encode(mon, registries);
        } catch (RuntimeException e) {
            throw new TransferException(TransferException.Reason.SERIALIZATION_FAILED, "Could not serialize Pokémon", e);
        }

        try {
            // Transaction 1: reserve destination slot, mark MID_DEPOSIT.
            // The origin region is recorded on the first deposit of this Pokémon;
            // later deposits keep the original origin (governs legendary-lock).
            boolean isShiny = mon.getShiny();
            String aspectsCsv = String.join(",", mon.getAspects());
            // A one-element array lets the lambda hand the resolved origin back out, because
            // captured locals must be effectively final.
            String[] originHolder = new String[1];
            HomeRepository.Slot dest = repo.db().inTransaction(c -> {
                repo.upsertPlayer(c, playerUuid, username);
                originHolder[0] = repo.resolveOrRecordOrigin(c, pokemonUuid, cfg.region);
                // The free slot is picked inside the same transaction as the insert, so the
                // reservation and the row commit together or not at all.
                HomeRepository.Slot s = repo.findFreeSlot(c, playerUuid, cfg.boxCount, cfg.boxSize);
                repo.insertInTransitDeposit(c, pokemonUuid, s.boxId(), s.slotIndex(),
                        speciesIdOf(mon), mon.getLevel(), isShiny, aspectsCsv,
                        cfg.serverId, originHolder[0],
                        playerUuid, nbt);
                repo.log(c, playerUuid, pokemonUuid, "DEPOSIT", cfg.serverId, "box=" + s.boxIndex() + ",slot=" + s.slotIndex());
                return s;
            });

            // Mutate party in memory.
            party.remove(mon);

            // Transaction 2: settle.
            repo.db().inTransaction(c -> {
                repo.markSettled(c, pokemonUuid);
                // A legendary being put back into storage releases its per-region hold, which lets
                // the player withdraw another legendary from that region.
                repo.clearLegendaryHoldByPokemon(c, pokemonUuid);
                return null;
            });

            // The returned row is built from local values, not read back from the DB. The
            // timestamp is this server's clock, not the stored one.
            return new StoredPokemonRow(pokemonUuid, dest.boxId(), dest.boxIndex(), dest.slotIndex(),
                    speciesIdOf(mon), mon.getLevel(), isShiny, aspectsCsv.isEmpty() ? List.of() : List.of(aspectsCsv.split(",")),
                    Instant.now(), cfg.serverId, originHolder[0], StoredPokemonRow.SETTLED, null, nbt);
        } catch (SQLException e) {
            throw new TransferException(TransferException.Reason.DATABASE, "Deposit DB error", e);
        }
    }

    /**
     * Withdraw a stored Pokémon into the player's party.
     *
     * @return the decoded {@link Pokemon}, already added to the player's party.
     */
    public Pokemon withdraw(class_3222 player, UUID pokemonUuid) {
        if (!cfg.canWithdraw()) throw new TransferException(TransferException.Reason.DISABLED_ON_SERVER,
                "Withdraw disabled on this server");

        PartyStore party = partyOf(player);
        // This assumes a party of six slots. Only non-null entries count as occupied.
        if (countOccupied(party) >= 6) throw new TransferException(TransferException.Reason.PARTY_FULL, "Party is full");

        UUID playerUuid = player.method_5667();
        class_5455 registries = player.method_56673();

        byte[] nbt;
        try {
            nbt = repo.db().inTransaction(c -> {
                // The row is locked first, so two servers can't both pass the checks below and
                // withdraw the same Pokémon.
                Optional<StoredPokemonRow> opt = repo.lockByUuid(c, pokemonUuid);
                if (opt.isEmpty()) throw new TransferException(TransferException.Reason.NOT_FOUND, "Pokémon not in storage");
                StoredPokemonRow row = opt.get();
                if (row.inTransit() != StoredPokemonRow.SETTLED) {
                    throw new TransferException(TransferException.Reason.IN_USE, "Pokémon is mid-transfer on another server");
                }
                boolean owned = repo.listPlayerStorage(c, playerUuid).stream()
                        .anyMatch(r -> pokemonUuid.equals(r.pokemonUuid()));
                // A row owned by another player reports NOT_FOUND, the same as a missing row, so
                // it reveals nothing about other players' storage.
                if (!owned) throw new TransferException(TransferException.Reason.NOT_FOUND, "Pokémon not in storage");
                // Whitelist gate. isAllowed returns true for ALL or no region, false for an unknown region.
                if (!regions.isAllowed(cfg.region, row.species())) {
                    throw new TransferException(TransferException.Reason.NOT_AVAILABLE_IN_REGION,
                            displayName(row.species()) + " is not part of this region and cannot be withdrawn.");
                }
                // Per-origin-region legendary cap. Only fires for CROSS-REGION movements where the
                // species is a legendary of its origin region. Legendaries whose origin is this
                // region can be withdrawn freely.
                String originRegion = row.originRegion();
                // A null origin never counts as a crossover, so such rows skip the legendary cap.
                boolean isCrossover = originRegion != null && !originRegion.equalsIgnoreCase(cfg.region);
                if (isCrossover && regions.isLegendary(originRegion, row.species())) {
                    Optional<HomeRepository.LegendaryHold> existing = repo.findLegendaryHold(c, playerUuid, originRegion);
                    // Re-withdrawing the Pokémon that already holds the slot is allowed. Only a
                    // different legendary from the same origin is refused.
                    if (existing.isPresent() && !existing.get().pokemonUuid().equals(pokemonUuid)) {
                        String regionLabel = regions.displayNameOf(originRegion);
                        throw new TransferException(TransferException.Reason.LEGENDARY_LIMIT_REACHED,
                                "You already have " + displayName(existing.get().species()) + " from " + regionLabel +
                                " withdrawn. Deposit it back before withdrawing another " + regionLabel + " legendary.");
                    }
                    // Cap OK, record the hold.
                    repo.upsertLegendaryHold(c, playerUuid, originRegion, pokemonUuid, row.species());
                }
                // Mark in-flight so other servers / restarts know not to re-issue.
                repo.markMidWithdraw(c, pokemonUuid, playerUuid);
                repo.log(c, playerUuid, pokemonUuid, "WITHDRAW", cfg.serverId, null);
                // The NBT leaves the transaction only after the row is committed as MID_WITHDRAW.
                // Decoding happens outside the DB lock.
                return row.serializedNbt();
            });
        } catch (SQLException e) {
            throw new TransferException(TransferException.Reason.DATABASE, "Withdraw DB error", e);
        }

        Pokemon revived;
        try {
            revived = PokemonCodec.decode(nbt, registries);
        } catch (RuntimeException e) {
            // Rollback the in-flight flag so the player isn't stuck.
            try {
                // The rollback undoes both the flag and any legendary hold recorded above. If this
                // transaction fails, the row stays MID_WITHDRAW until reconcileOnJoin runs.
                repo.db().inTransaction(c -> {
                    repo.markSettled(c, pokemonUuid);
                    repo.clearLegendaryHoldByPokemon(c, pokemonUuid);
                    repo.log(c, playerUuid, pokemonUuid, "ROLLBACK", cfg.serverId, "decode failed");
                    return null;
                });
            } catch (SQLException ignored) {}
            throw new TransferException(TransferException.Reason.SERIALIZATION_FAILED, "Could not decode stored Pokémon", e);
        }

        // Add to party in memory.
        party.add(revived);

        try {
            repo.db().inTransaction(c -> {
                // If this delete fails, the Pokémon is both in the party and flagged MID_WITHDRAW.
                // On the next join, reconcileOnJoin sees it in the party and deletes the row.
                repo.deleteByUuid(c, pokemonUuid);
                return null;
            });
        } catch (SQLException e) {
            // Party otherwise correct - row cleanup deferred to reconcileOnJoin.
            throw new TransferException(TransferException.Reason.DATABASE, "Withdraw DB error", e);
        }

        return revived;
    }

    /** Snapshot of a player's stored Pokémon for the GUI. */
    public List<StoredPokemonRow> snapshot(class_3222 player) {
        try {
            return repo.db().inTransaction(c -> {
                repo.upsertPlayer(c, player.method_5667(), player.method_7334().getName());
                return repo.listPlayerStorage(c, player.method_5667());
            });
        } catch (SQLException e) {
            throw new TransferException(TransferException.Reason.DATABASE, "Snapshot DB error", e);
        }
    }

    /**
     * Called on player join. Reconciles any in-flight transfers that were left
     * dangling by a previous crash.
     */
    public void reconcileOnJoin(class_3222 player) {
        UUID playerUuid = player.method_5667();
        try {
            // Only rows whose inTransitOwner is this player are listed.
            List<StoredPokemonRow> stuck = repo.db().inTransaction(c -> repo.listInTransitForOwner(c, playerUuid));
            if (stuck.isEmpty()) return;

            PartyStore party = partyOf(player);
            for (StoredPokemonRow row : stuck) {
                boolean inParty = partyContains(party, row.pokemonUuid());
                // MID_DEPOSIT: row stored + removed from party => finish (mark SETTLED/clean).
                //              row stored, still in party => ROLLBACK (DELETE).
                // MID_WITHDRAW: row flagged, in party => commit (DELETE row).
                //               row flagged, NOT in party => rollback the flag (it never made it).
                String detail = "phase=" + row.inTransit() + ",inParty=" + inParty;
                // Each stuck row is recovered in its own transaction, so one failure ends the
                // sweep but keeps earlier recoveries. The party is read once, before the loop.
                repo.db().inTransaction(c -> {
                    if (row.inTransit() == StoredPokemonRow.MID_DEPOSIT) {
                        // The Pokémon is still in the party, so the deposit never finished.
                        // Deleting the row keeps the Pokémon from existing twice.
                        if (inParty) repo.deleteByUuid(c, row.pokemonUuid());
                        else {
                            repo.markSettled(c, row.pokemonUuid());
                            repo.clearLegendaryHoldByPokemon(c, row.pokemonUuid());
                        }
                    } else if (row.inTransit() == StoredPokemonRow.MID_WITHDRAW) {
                        if (inParty) repo.deleteByUuid(c, row.pokemonUuid());
                        else {
                            repo.markSettled(c, row.pokemonUuid());
                            repo.clearLegendaryHoldByPokemon(c, row.pokemonUuid());
                        }
                    }
                    repo.log(c, playerUuid, row.pokemonUuid(), "RECOVER", cfg.serverId, detail);
                    return null;
                });
                CobblemonHome.LOG.warn("Reconciled in-flight row {} for {} ({})", row.pokemonUuid(), playerUuid, detail);
            }
        } catch (SQLException e) {
            CobblemonHome.LOG.error("Recovery sweep failed for {}", playerUuid, e);
        }
    }

    private static PartyStore partyOf(class_3222 player) {
        try {
            return Cobblemon.INSTANCE.getStorage().getParty(player);
        } catch (Throwable t) {
            // Any failure to get a party, including an unchecked one, is reported as PARTY_EMPTY.
            throw new TransferException(TransferException.Reason.PARTY_EMPTY, "No party for player", t);
        }
    }

    private static int countOccupied(PartyStore party) {
        int n = 0;
        for (Pokemon p : party) if (p != null) n++;
        return n;
    }

    private static boolean partyContains(PartyStore party, UUID uuid) {
        for (Pokemon p : party) if (p != null && uuid.equals(p.getUuid())) return true;
        return false;
    }

    /** Cobblemon {@code Species} -> canonical id used for region filter matching. */
    private static String speciesIdOf(Pokemon mon) {
        return mon.getSpecies().resourceIdentifier.toString(); // e.g. "cobblemon:pikachu"
    }

    /** "Pikachu" for "cobblemon:pikachu", or "Unknown" if the id is null or empty. */
    private static String displayName(String speciesId) {
        if (speciesId == null || speciesId.isEmpty()) return "Unknown";
        int colon = speciesId.indexOf(':');
        String s = colon >= 0 ? speciesId.substring(colon + 1) : speciesId;
        if (s.isEmpty()) return "Unknown";
        // Only the first letter is upper-cased, e.g. "mr_mime" gives "Mr_mime".
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
