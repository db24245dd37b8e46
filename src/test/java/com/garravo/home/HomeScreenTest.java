/*
 * Checks the Home screen by driving StandInGame with text lines such as join, give, place, use,
 * click, prev, next and search, then reading back the lines printed by "screen". Each test starts
 * a fresh game through start, which writes at most one extra config key and joins this instance's
 * player name. Pokémon are stored either by sending DepositC2SPayload directly or by clicking on
 * the open screen. Assertions use containsAll, so the order of the screen lines and any extra
 * lines do not matter.
 */
package com.garravo.home;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garravo.home.network.payload.DepositC2SPayload;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.StandInGame;
import net.minecraft.class_310;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Home screen's jobs, played from the client lines of the stand-in game. */
class HomeScreenTest {

    @TempDir
    Path dir;

    /**
     * JUnit makes a new instance for each test method, so every test gets its own name and never
     * sees rows another test left in the shared database.
     */
    private final String name = TestGame.newName();

    private StandInGame start(String key, String value) throws Exception {
        // With a null key the config holds only the MySQL block that TestGame writes.
        StandInGame game = TestGame.start(dir, c -> { if (key != null) c.addProperty(key, value); });
        TestGame.run(game, "join " + name + " 2");
        return game;
    }

    private static boolean shows(StandInGame game, String... lines) {
        List<String> screen = TestGame.run(game, "screen");
        // This is a subset check: the screen may show more lines than those asked for.
        return screen.containsAll(List.of(lines));
    }

    @Test
    void stationOpensTheScreenWithPartyAndStoredPokemon() throws Exception {
        StandInGame game = start(null, null);
        TestGame.give(game, "vulpix 11");
        TestGame.give(game, "growlithe 13 shiny");
        TestGame.give(game, "ponyta 15");
        TestGame.send(game, new DepositC2SPayload(0));
        // Party slots do not shift after a deposit. Vulpix leaves slot 0, then growlithe leaves
        // slot 1, and ponyta stays at party slot 2, as the assertion below expects.
        TestGame.send(game, new DepositC2SPayload(1));

        TestGame.run(game, "place 0 70 0", "use 0 70 0");
        assertTrue(shows(game, "party-title: Party", "box-name: Box 1", "party 2: cobblemon:ponyta Lv15",
                "box 0: cobblemon:vulpix Lv11", "box 1: cobblemon:growlithe Lv13 ★"));
    }

    @Test
    void aDirectionTheServerDisabledIsRefusedWithoutSending() throws Exception {
        // The screen's refusal reads "Withdraw disabled here.", unlike the server's "on this
        // server" text in TransferJobsTest. This shows the click was stopped before any payload
        // went out, and the seel stays in box 0.
        StandInGame game = start("mode", "DEPOSIT_ONLY");
        TestGame.give(game, "seel 20");
        TestGame.run(game, "/chome", "click party 0", "click box 0");
        assertTrue(shows(game, "status: Withdraw disabled here.", "box 0: cobblemon:seel Lv20"));

        // The second game reuses the player name and database, so the seel is still stored. Here
        // the deposit click is refused and onix stays in party slot 0.
        game = start("mode", "WITHDRAW_ONLY");
        TestGame.give(game, "onix 22");
        TestGame.run(game, "/chome", "click party 0");
        assertTrue(shows(game, "status: Deposit disabled here.", "party 0: cobblemon:onix Lv22"));
    }

    @Test
    void aForeignLegendaryNeedsASecondClick() throws Exception {
        // Mew is deposited on a KANTO server and then withdrawn on an ALL server. The first click
        // only shows the lock-out warning, and the second one withdraws.
        StandInGame game = start("region", "KANTO");
        TestGame.give(game, "mew 40");
        TestGame.send(game, new DepositC2SPayload(0));

        game = start("region", "ALL");
        TestGame.run(game, "/chome", "click box 0");
        assertTrue(shows(game, "status: ★ Mew is Legendary. Click again to confirm — you'll be locked out of"
                + " other regional legendaries until you deposit it back.", "box 0: cobblemon:mew Lv40"));

        TestGame.run(game, "click box 0");
        assertTrue(shows(game, "status: Withdrew.", "party 0: cobblemon:mew Lv40"));
    }

    @Test
    void boxesBrowseFromOneToThirtyAndSearchCoversEveryBox() throws Exception {
        // With boxSize 1, each deposit goes to its own box: pikachu to Box 1, raichu to Box 2 and
        // pidgey to Box 3.
        StandInGame game = start("boxSize", "1");
        TestGame.give(game, "pikachu 10");
        TestGame.give(game, "raichu 30");
        TestGame.give(game, "pidgey 3");
        for (int slot = 0; slot < 3; slot++) TestGame.send(game, new DepositC2SPayload(slot));
        // prev on Box 1 stays on Box 1. Thirty nexts end on Box 30 rather than Box 31, because the
        // twenty-ninth next already reaches Box 30 and the last one has no effect.
        TestGame.run(game, "/chome", "prev");
        assertTrue(shows(game, "box-name: Box 1", "box 0: cobblemon:pikachu Lv10"));
        for (int i = 0; i < 30; i++) TestGame.run(game, "next");
        assertTrue(shows(game, "box-name: Box 30"));
        TestGame.run(game, "prev");
        assertTrue(shows(game, "box-name: Box 29"));

        // The filter matches the species path alone, across every box.
        TestGame.run(game, "search chu");
        // Search results are numbered by match, so raichu from Box 2 shows as "box 1". Pidgey is
        // left out.
        assertTrue(shows(game, "box-name: Search: 2 matches", "box 0: cobblemon:pikachu Lv10", "box 1: cobblemon:raichu Lv30"));
        TestGame.run(game, "search cobblemon");
        assertTrue(shows(game, "box-name: Search: 0 matches"));
    }

    @Test
    void theBackButtonClosesTheScreenAndFreesTheStation() throws Exception {
        StandInGame game = start(null, null);
        // "back" both closes the screen and returns both halves of the station to active=false.
        TestGame.run(game, "place 2 70 2", "use 2 70 2", "back");
        assertNull(class_310.method_1551().field_1755);
        assertEquals(List.of("cobblemonhome:home_station half=lower active=false",
                "cobblemonhome:home_station half=upper active=false"), TestGame.run(game, "block 2 70 2", "block 2 71 2"));
    }
}
