/*
 * Runs the server-side jobs end to end: deposit, withdraw, region and legendary limits, snapshot
 * requests, recovery of rows left in transit, clearing legendary holds, the station block and the
 * deposit/withdraw mode. start merges a JSON object's top-level keys into TestGame's config and
 * joins this instance's player name. Setup uses give and click lines, payloads sent as the screen
 * would send them, or direct repository calls inside inTransaction. Results are checked both on
 * the screen lines and in the stored rows. Games started within one test share the database and
 * player name, so stored rows and holds carry over when the region or mode changes.
 */
package com.garravo.home;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.storage.party.PartyStore;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.garravo.home.client.ui.HomeScreen;
import com.garravo.home.database.HomeRepository;
import com.garravo.home.network.payload.DepositC2SPayload;
import com.garravo.home.network.payload.RequestSnapshotC2SPayload;
import com.garravo.home.network.payload.WithdrawC2SPayload;
import com.garravo.home.storage.StoredPokemonRow;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.StandInGame;
import net.minecraft.class_310;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The server-side jobs, each run from the console of the stand-in game. */
class TransferJobsTest {

    @TempDir
    Path dir;

    private final String name = TestGame.newName();

    private StandInGame start(String config) throws Exception {
        // JsonObject.add replaces a key of the same name, so "{\"region\": \"KANTO\"}" sets region
        // next to the mysql block.
        StandInGame game = TestGame.start(dir, c -> com.google.gson.JsonParser.parseString(config)
                .getAsJsonObject().entrySet().forEach(e -> c.add(e.getKey(), e.getValue())));
        TestGame.run(game, "join " + name + " 2");
        return game;
    }

    private static List<StoredPokemonRow> stored(UUID player) throws Exception {
        HomeRepository repo = CobblemonHome.repository();
        // Reads the owner's stored rows inside a transaction, in the order the repository returns
        // them.
        return repo.db().inTransaction(c -> repo.listPlayerStorage(c, player));
    }

    @Test
    void chomeOpensTheScreenForOpsOnly() throws Exception {
        StandInGame game = start("{}");
        TestGame.give(game, "bulbasaur 5");
        // This click comes before any screen is open. The screen lines checked below still show
        // bulbasaur in party slot 0.
        TestGame.run(game, "click party 0");

        TestGame.run(game, "/chome");
        assertInstanceOf(HomeScreen.class, class_310.method_1551().field_1755);
        assertTrue(TestGame.run(game, "screen").containsAll(List.of("box-name: Box 1", "party 0: cobblemon:bulbasaur Lv5")));

        // The second player joins without the trailing 2 that start passes, and for that player
        // /chome is an unknown command.
        TestGame.run(game, "close", "join " + TestGame.newName());
        assertEquals(List.of("Unknown or incomplete command: chome"), TestGame.run(game, "/chome"));
    }

    @Test
    void depositStoresThePokemonAndTheSnapshotCarriesItsLore() throws Exception {
        StandInGame game = start("{}");
        UUID pikachu = TestGame.give(game, "pikachu 12 shiny nature=Adamant ability=Static gender=female"
                + " moves=Thunderbolt,Quick_Attack ivs=31,20,3,15,25,10 held=leftovers types=Electric,Fairy");
        // Clicking the party slot deposits, and hovering the box slot fills the preview and info
        // lines checked below.
        TestGame.run(game, "/chome", "click party 0", "hover box 0");

        List<String> screen = TestGame.run(game, "screen", "party");
        // The IV lines run from HP to Spe. With ivs=31,20,3,15,25,10, HP shows 31 and Spe shows
        // 10. The ★ marks shiny and ♀ marks female.
        assertTrue(screen.containsAll(List.of("status: Deposited.", "box 0: cobblemon:pikachu Lv12 ★",
                "preview-level-overlay: Lv 12 ♀ ★", "info-nature: Adamant", "info-ability: Static",
                "info-move1: Thunderbolt", "info-move2: Quick_Attack", "info-types: Electric / Fairy",
                "info-held: Held Item: item.cobblemon.leftovers", "iv-hp: HP  31", "iv-spe: Spe  10",
                "slot 0: empty")), screen.toString());
        // The first deposit lands in box 0 slot 0, and the row ends up settled rather than in
        // transit.
        StoredPokemonRow row = stored(TestGame.player().method_5667()).get(0);
        assertEquals(pikachu, row.pokemonUuid());
        assertEquals(0, row.boxIndex());
        assertEquals(0, row.slotIndex());
        assertEquals(StoredPokemonRow.SETTLED, row.inTransit());
    }

    @Test
    void withdrawReturnsThePokemonOrRefusesWithItsMessage() throws Exception {
        StandInGame game = start("{}");
        UUID player = TestGame.player().method_5667();
        UUID eevee = TestGame.give(game, "eevee 9");
        TestGame.run(game, "/chome", "click party 0", "click box 0");
        assertTrue(TestGame.run(game, "screen").contains("status: Withdrew."));
        // The party line ends with the same UUID, so the very Pokémon that was stored came back.
        assertTrue(TestGame.run(game, "party").get(0).endsWith(eevee.toString()));
        assertTrue(stored(player).isEmpty());

        // A full party refuses.
        TestGame.run(game, "click party 0");
        // Eevee goes back into storage, then six rattata fill the party. The withdraw is refused
        // and the row stays, so the count is still 1.
        for (int i = 0; i < 6; i++) TestGame.give(game, "rattata 2");
        TestGame.run(game, "click box 0");
        assertTrue(TestGame.run(game, "screen").contains("status: Party is full"));
        assertEquals(1, stored(player).size());

        // Another player's Pokémon is not found.
        TestGame.run(game, "close", "join " + TestGame.newName() + " 2", "/chome");
        // The first player's UUID is sent from a different player, and the lookup does not find
        // it.
        TestGame.send(game, new WithdrawC2SPayload(eevee));
        assertTrue(TestGame.run(game, "screen").contains("status: Pokémon not in storage"));
        assertEquals(1, stored(player).size());
    }

    @Test
    void regionWhitelistAndOneLegendaryPerOriginRegion() throws Exception {
        // A KANTO server still takes chikorita on deposit, but refuses to withdraw it in that same
        // region.
        StandInGame game = start("{\"region\": \"KANTO\"}");
        UUID player = TestGame.player().method_5667();
        UUID chikorita = TestGame.give(game, "chikorita 5");
        UUID mew = TestGame.give(game, "mew 30");
        UUID mewtwo = TestGame.give(game, "mewtwo 70");
        for (int slot = 0; slot < 3; slot++) TestGame.send(game, new DepositC2SPayload(slot));
        TestGame.run(game, "/chome");
        TestGame.send(game, new WithdrawC2SPayload(chikorita));
        assertTrue(TestGame.run(game, "screen").contains(
                "status: Chikorita is not part of this region and cannot be withdrawn."));

        game = start("{\"region\": \"ALL\"}");
        TestGame.run(game, "/chome");
        // Withdrawing mew on an ALL server places a hold on its origin region, Kanto, so mewtwo,
        // also from Kanto, is refused.
        TestGame.send(game, new WithdrawC2SPayload(mew));
        TestGame.send(game, new WithdrawC2SPayload(mewtwo));
        assertTrue(TestGame.run(game, "screen").contains("status: You already have Mew from Kanto withdrawn."
                + " Deposit it back before withdrawing another Kanto legendary."));

        // Depositing the legendary back frees the hold.
        TestGame.send(game, new DepositC2SPayload(0));
        TestGame.send(game, new WithdrawC2SPayload(mewtwo));
        assertTrue(TestGame.run(game, "screen").contains("status: Withdrew."));
        assertEquals(List.of(chikorita, mew), stored(player).stream().map(StoredPokemonRow::pokemonUuid).toList());

        // A refusal longer than 255 characters still reaches the screen.
        String label = "The Sevii Islands" + ", south of Kanto".repeat(8);
        Files.writeString(Files.createDirectories(dir.resolve("config/cobblemonhome/regions")).resolve("sevii.json"),
                "{\"displayName\": \"" + label + "\", \"extends\": \"KANTO\"}");
        // SEVII extends KANTO, so articuno and zapdos are SEVII legendaries. They are given into
        // party slots 1 and 2, because mewtwo holds slot 0.
        game = start("{\"region\": \"SEVII\"}");
        UUID articuno = TestGame.give(game, "articuno 50");
        UUID zapdos = TestGame.give(game, "zapdos 50");
        TestGame.send(game, new DepositC2SPayload(1));
        TestGame.send(game, new DepositC2SPayload(2));
        game = start("{\"region\": \"ALL\"}");
        TestGame.run(game, "/chome");
        TestGame.send(game, new WithdrawC2SPayload(articuno));
        TestGame.send(game, new WithdrawC2SPayload(zapdos));
        assertTrue(TestGame.run(game, "screen").contains("status: You already have Articuno from " + label
                + " withdrawn. Deposit it back before withdrawing another " + label + " legendary."));
    }

    @Test
    void snapshotRequestAnswersWithTheCurrentStorage() throws Exception {
        StandInGame game = start("{}");
        TestGame.give(game, "psyduck 14");
        TestGame.run(game, "/chome");
        // A direct service call pushes nothing to the screen, so the new row appears only after a
        // snapshot is requested.
        CobblemonHome.transferService().deposit(TestGame.player(), 0);
        assertFalse(TestGame.run(game, "screen").contains("box 0: cobblemon:psyduck Lv14"));

        TestGame.send(game, new RequestSnapshotC2SPayload());
        assertTrue(TestGame.run(game, "screen").contains("box 0: cobblemon:psyduck Lv14"));
    }

    @Test
    void joinAndRecoverSettleRowsLeftInTransit() throws Exception {
        StandInGame game = start("{}");
        class_3222 player = TestGame.player();
        UUID owner = player.method_5667();
        HomeRepository repo = CobblemonHome.repository();
        // Deposit cut short before the party changed: the Pokémon is still in the party.
        UUID stillInParty = TestGame.give(game, "oddish 4");
        repo.db().inTransaction(c -> {
            HomeRepository.Slot s = repo.findFreeSlot(c, owner, 30, 36);
            repo.insertInTransitDeposit(c, stillInParty, s.boxId(), s.slotIndex(), "cobblemon:oddish", 4, false,
                    "", "story", "ALL", owner, new byte[] {1});
            return null;
        });
        // Withdraw cut short before the party changed: the Pokémon never left storage.
        UUID neverArrived = TestGame.give(game, "zubat 6");
        CobblemonHome.transferService().deposit(player, 1);
        // Zubat is stored as a settled row and then marked mid-withdraw, although it never reached
        // the party.
        repo.db().inTransaction(c -> { repo.markMidWithdraw(c, neverArrived, owner); return null; });

        // Rejoining runs reconcileOnJoin. The oddish row is dropped because the Pokémon is in the
        // party, and the zubat row is kept.
        TestGame.run(game, "join " + name + " 2");
        assertEquals(List.of(neverArrived), stored(owner).stream().map(StoredPokemonRow::pokemonUuid).toList());
        assertTrue(repo.db().inTransaction(c -> repo.listInTransitForOwner(c, owner)).isEmpty());
        assertTrue(TestGame.run(game, "party").get(0).endsWith(stillInParty.toString()));

        // Withdraw cut short after the Pokémon reached the party: /homeadmin recover drops the row.
        PartyStore party = Cobblemon.INSTANCE.getStorage().getParty(TestGame.player());
        // The reference is kept so that oddish can be put back into the party after its row is
        // marked mid-withdraw, as if it had arrived.
        Pokemon oddish = party.get(0);
        CobblemonHome.transferService().deposit(TestGame.player(), 0);
        repo.db().inTransaction(c -> { repo.markMidWithdraw(c, stillInParty, owner); return null; });
        party.add(oddish);
        // Recovery drops the oddish row, which leaves only zubat stored.
        assertEquals(List.of("Recovered your in-flight Home transfers."), TestGame.run(game, "/homeadmin recover"));
        assertEquals(List.of(neverArrived), stored(owner).stream().map(StoredPokemonRow::pokemonUuid).toList());
    }

    @Test
    void clearholdsRemovesAPlayersHoldsInOneRegionOrAll() throws Exception {
        StandInGame game = start("{}");
        UUID owner = TestGame.player().method_5667();
        HomeRepository repo = CobblemonHome.repository();
        repo.db().inTransaction(c -> {
            repo.upsertLegendaryHold(c, owner, "KANTO", UUID.randomUUID(), "cobblemon:mew");
            repo.upsertLegendaryHold(c, owner, "JOHTO", UUID.randomUUID(), "cobblemon:lugia");
            return null;
        });

        // The region argument "kanto" matches the hold stored as "KANTO". After that, the
        // all-regions form clears only the remaining JOHTO hold.
        assertEquals(List.of("Cleared 1 legendary hold(s) for " + name + " (region KANTO)."),
                TestGame.run(game, "/homeadmin clearholds " + name + " kanto"));
        assertEquals(List.of("Cleared 1 legendary hold(s) for " + name + " (all regions)."),
                TestGame.run(game, "/homeadmin clearholds " + name));
        assertEquals(List.of("No matching player found."), TestGame.run(game, "/homeadmin clearholds Nobody"));
    }

    @Test
    void homeStationOpensHomeAndIsActiveWhileOpen() throws Exception {
        StandInGame game = start("{}");
        // Placing at y=64 writes the upper half at y=65.
        TestGame.run(game, "place 4 64 4");
        assertEquals(List.of("cobblemonhome:home_station half=lower active=false",
                "cobblemonhome:home_station half=upper active=false"), TestGame.run(game, "block 4 64 4", "block 4 65 4"));

        // Using the upper half opens Home and activates both halves, just as using the lower half
        // does.
        TestGame.run(game, "use 4 65 4");
        assertInstanceOf(HomeScreen.class, class_310.method_1551().field_1755);
        assertEquals(List.of("cobblemonhome:home_station half=lower active=true",
                "cobblemonhome:home_station half=upper active=true"), TestGame.run(game, "block 4 64 4", "block 4 65 4"));

        TestGame.run(game, "close");
        assertEquals(List.of("cobblemonhome:home_station half=lower active=false",
                "cobblemonhome:home_station half=upper active=false"), TestGame.run(game, "block 4 64 4", "block 4 65 4"));
    }

    @Test
    void modeDisablesOneDirection() throws Exception {
        StandInGame game = start("{\"mode\": \"DEPOSIT_ONLY\"}");
        UUID player = TestGame.player().method_5667();
        TestGame.give(game, "ekans 8");
        TestGame.run(game, "/chome");
        // The deposit goes through, but the withdraw payload is sent directly, so the refusal
        // comes from the server's "on this server" message rather than from the screen.
        TestGame.send(game, new DepositC2SPayload(0));
        UUID ekans = stored(player).get(0).pokemonUuid();
        TestGame.send(game, new WithdrawC2SPayload(ekans));
        assertTrue(TestGame.run(game, "screen").contains("status: Withdraw disabled on this server"));

        game = start("{\"mode\": \"WITHDRAW_ONLY\"}");
        TestGame.run(game, "/chome");
        TestGame.send(game, new WithdrawC2SPayload(ekans));
        // Under WITHDRAW_ONLY, ekans comes back to party slot 0 and depositing it again is
        // refused, which leaves storage empty.
        TestGame.send(game, new DepositC2SPayload(0));
        assertTrue(TestGame.run(game, "screen").contains("status: Deposit disabled on this server"));
        assertTrue(stored(player).isEmpty());
    }
}
