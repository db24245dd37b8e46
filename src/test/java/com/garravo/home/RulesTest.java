/*
 * Checks the rules the jobs rest on, below the screen. RegionRegistry is built straight from
 * preset JSON files written under the temporary game directory. Slot allocation, origin regions
 * and the withdraw guards run through TransferService and HomeRepository against the MySQL test
 * database. The snapshot payload is encoded and decoded through its codec. Storage tests reach the
 * repository through CobblemonHome after TestGame.start, and any direct row edits run inside
 * db().inTransaction.
 */
package com.garravo.home;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garravo.home.database.HomeRepository;
import com.garravo.home.network.payload.HomeSnapshotS2CPayload;
import com.garravo.home.region.RegionRegistry;
import com.garravo.home.storage.StoredPokemonRow;
import com.garravo.home.transfer.TransferException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.StandInGame;
import net.minecraft.class_2540;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the jobs rest on: regions, storage and the snapshot payload. */
class RulesTest {

    @TempDir
    Path dir;

    @Test
    void regionPresetsInheritResolveAndMatch() throws Exception {
        // Five presets: child inherits everything, own declares its own species and an empty
        // legendary list, loop_a and loop_b extend each other, and orphan extends a parent that
        // does not exist.
        Path regions = Files.createDirectories(dir.resolve("config/cobblemonhome/regions"));
        Files.writeString(regions.resolve("child.json"), "{\"extends\": \"KANTO\"}");
        Files.writeString(regions.resolve("own.json"), "{\"extends\": \"kanto\", \"species\": [\"Mr_Mime\"], \"legendaries\": []}");
        Files.writeString(regions.resolve("loop_a.json"), "{\"extends\": \"loop_b\", \"species\": [\"ditto\"]}");
        Files.writeString(regions.resolve("loop_b.json"), "{\"extends\": \"loop_a\"}");
        Files.writeString(regions.resolve("orphan.json"), "{\"extends\": \"nowhere\", \"species\": [\"eevee\"]}");
        // The preset files above sit under this directory, so it must be set before the registry
        // is constructed.
        FabricLoader.getInstance().gameDir = dir;

        RegionRegistry registry = new RegionRegistry();

        // Inherited unless declared; an explicit empty list stays empty.
        assertTrue(registry.isAllowed("child", "cobblemon:bulbasaur"));
        assertTrue(registry.isLegendary("child", "mewtwo"));
        // The display name is inherited too.
        assertEquals("Kanto", registry.displayNameOf("child"));
        // own's species list replaces Kanto's list instead of adding to it, so only Mr_Mime is
        // allowed and bulbasaur is refused.
        assertFalse(registry.isAllowed("own", "bulbasaur"));
        assertEquals(Set.of(), registry.legendariesFor("own"));
        // A cycle or a missing parent is logged; the rest still loads.
        assertTrue(registry.isAllowed("loop_a", "ditto"));
        assertTrue(registry.isAllowed("orphan", "eevee"));
        // With no displayName, either declared or inherited, the name falls back to the key in
        // upper case.
        assertEquals("ORPHAN", registry.displayNameOf("orphan"));
        // Unknown allows nothing; blank and ALL allow everything with no legendaries.
        assertFalse(registry.isAllowed("johto", "pikachu"));
        assertTrue(registry.isAllowed("", "anything"));
        assertTrue(registry.isAllowed("all", "anything"));
        assertFalse(registry.isLegendary("ALL", "mew"));
        // Ids match across case and namespace.
        assertTrue(registry.isAllowed("own", "cobblemon:MrMime"));
        assertTrue(registry.isAllowed("own", "mrmime"));
    }

    /**
     * Always deposits party slot 0, so the given Pokémon must land there. That holds when each
     * earlier Pokémon was deposited before the next give.
     */
    private static UUID deposit(StandInGame game, String spec) {
        UUID uuid = TestGame.give(game, spec);
        CobblemonHome.transferService().deposit(TestGame.player(), 0);
        return uuid;
    }

    private static StoredPokemonRow row(UUID pokemon) throws Exception {
        HomeRepository repo = CobblemonHome.repository();
        // orElseThrow fails the test when no row exists for that UUID.
        return repo.db().inTransaction(c -> repo.lockByUuid(c, pokemon)).orElseThrow();
    }

    @Test
    void slotsFillInOrderSpillIntoTheNextBoxAndAFullHomeRefuses() throws Exception {
        // Two boxes of two slots give exactly four places.
        StandInGame game = TestGame.start(dir, c -> { c.addProperty("boxSize", 2); c.addProperty("boxCount", 2); });
        TestGame.run(game, "join " + TestGame.newName());
        deposit(game, "caterpie 2");
        deposit(game, "metapod 7");
        deposit(game, "weedle 2");
        // Slots fill in order inside a box, and the third Pokémon spills into box 1 slot 0.
        assertEquals(List.of("cobblemon:caterpie 0/0", "cobblemon:metapod 0/1", "cobblemon:weedle 1/0"),
                CobblemonHome.transferService().snapshot(TestGame.player()).stream()
                        .map(r -> r.species() + " " + r.boxIndex() + "/" + r.slotIndex()).toList());

        // Kakuna takes the last slot, box 1 slot 1. The fifth deposit is refused with reason
        // DATABASE, and beedrill is still in the party.
        deposit(game, "kakuna 7");
        TestGame.give(game, "beedrill 10");
        TransferException full = assertThrows(TransferException.class,
                () -> CobblemonHome.transferService().deposit(TestGame.player(), 0));
        assertEquals(TransferException.Reason.DATABASE, full.reason());
        assertTrue(TestGame.run(game, "party").get(0).contains("beedrill"));
    }

    @Test
    void originRegionIsRecordedOnceAndInTransitOrUnreadableRowsAreNotWithdrawn() throws Exception {
        String name = TestGame.newName();
        StandInGame game = TestGame.start(dir, c -> c.addProperty("region", "KANTO"));
        TestGame.run(game, "join " + name);
        // Abra is first deposited on a KANTO server, withdrawn on ALL, and deposited again on
        // JOHTO. Its origin stays KANTO, so the origin is written only on the first deposit.
        UUID abra = deposit(game, "abra 5");
        game = TestGame.start(dir, c -> c.addProperty("region", "ALL"));
        TestGame.run(game, "join " + name);
        CobblemonHome.transferService().withdraw(TestGame.player(), abra);
        game = TestGame.start(dir, c -> c.addProperty("region", "JOHTO"));
        TestGame.run(game, "join " + name);
        CobblemonHome.transferService().deposit(TestGame.player(), 0);
        assertEquals("KANTO", row(abra).originRegion());

        // An empty edit leaves region at its default ALL.
        game = TestGame.start(dir, c -> {});
        TestGame.run(game, "join " + name);

        HomeRepository repo = CobblemonHome.repository();
        UUID owner = TestGame.player().method_5667();
        UUID inTransit = UUID.randomUUID();
        UUID unreadable = UUID.randomUUID();
        repo.db().inTransaction(c -> {
            // 30 and 36 match the default box count and box size. findFreeSlot is called again
            // after each insert, so the second row gets the next free slot.
            HomeRepository.Slot s = repo.findFreeSlot(c, owner, 30, 36);
            repo.insertInTransitDeposit(c, inTransit, s.boxId(), s.slotIndex(), "cobblemon:kadabra", 20, false,
                    "", "story", "ALL", owner, new byte[] {1});
            s = repo.findFreeSlot(c, owner, 30, 36);
            repo.insertInTransitDeposit(c, unreadable, s.boxId(), s.slotIndex(), "cobblemon:alakazam", 40, false,
                    "", "story", "ALL", owner, new byte[] {31, -117, 8, 0});
            repo.markSettled(c, unreadable);
            return null;
        });
        // The snapshot lists settled rows only: abra and the unreadable row, but not the
        // in-transit kadabra.
        assertEquals(List.of(abra, unreadable), CobblemonHome.transferService().snapshot(TestGame.player())
                .stream().map(StoredPokemonRow::pokemonUuid).toList());
        TransferException midTransfer = assertThrows(TransferException.class,
                () -> CobblemonHome.transferService().withdraw(TestGame.player(), inTransit));
        assertEquals("Pokémon is mid-transfer on another server", midTransfer.getMessage());
        TransferException broken = assertThrows(TransferException.class,
                () -> CobblemonHome.transferService().withdraw(TestGame.player(), unreadable));
        // A failed read refuses the withdraw and leaves the row SETTLED and in storage.
        assertEquals(TransferException.Reason.SERIALIZATION_FAILED, broken.reason());
        assertEquals(StoredPokemonRow.SETTLED, row(unreadable).inTransit());
    }

    @Test
    void snapshotEntriesCrossTheWireWithNullsEmptiesAndPaddedIvs() {
        UUID uuid = UUID.randomUUID();
        // The entry mixes nulls, empty lists and a short IV array to check how each survives the
        // codec.
        HomeSnapshotS2CPayload.Entry sent = new HomeSnapshotS2CPayload.Entry(uuid, 3, 17, "cobblemon:ditto", 25, true,
                List.of(), null, null, null, List.of(), null, null, null, new int[] {31, 20}, true);
        class_2540 buf = new class_2540();
        HomeSnapshotS2CPayload.CODEC.encode(buf, new HomeSnapshotS2CPayload(List.of(sent)));

        HomeSnapshotS2CPayload.Entry got = HomeSnapshotS2CPayload.CODEC.decode(buf).entries().get(0);
        // Scalar fields come back unchanged.
        assertEquals(List.of(uuid, 3, 17, "cobblemon:ditto", 25, true, true),
                List.of(got.pokemonUuid(), got.boxIndex(), got.slotIndex(), got.species(), got.level(), got.shiny(), got.originLegendary()));
        assertTrue(got.aspects().isEmpty() && got.moves().isEmpty());
        assertNull(got.nature());
        assertNull(got.gender());
        assertNull(got.heldItem());
        assertNull(got.secondaryType());
        // Missing IVs are padded with zeros to six entries, so {31, 20} becomes {31, 20, 0, 0, 0,
        // 0}.
        assertArrayEquals(new int[] {31, 20, 0, 0, 0, 0}, got.ivs());
    }
}
