/*
 * Checks startup and the config rules it depends on. A fresh boot with no config writes the
 * defaults and stays disabled. A config with a MySQL host creates the six tables and loads region
 * presets next to the built-in KANTO. HomeConfig.loadFromDisk handles auto-create, partial files
 * and empty files. TestGame.boot starts on the directory exactly as it is, while TestGame.start
 * first writes a MySQL config, and the tests choose between the two on purpose.
 */
package com.garravo.home;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garravo.home.config.HomeConfig;
import com.garravo.home.region.RegionRegistry;
import com.google.gson.Gson;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.StandInGame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 1 (start) and the config rules it rests on. */
class StartTest {

    @TempDir
    Path dir;

    @Test
    void freshInstallWritesDefaultConfigAndHomeStaysDisabled() throws Exception {
        // No cobblemonhome.json exists yet, so startup writes the defaults checked below.
        StandInGame game = TestGame.boot(dir);

        HomeConfig written = new Gson().fromJson(
                Files.readString(dir.resolve("config/cobblemonhome.json")), HomeConfig.class);
        assertEquals("story", written.serverId);
        assertEquals(HomeConfig.Mode.BOTH, written.mode);
        assertEquals(30, written.boxCount);
        // This empty host is what keeps Home disabled on a fresh install.
        assertEquals("", written.mysql.host);
        assertEquals("ALL", written.region);
        assertFalse(CobblemonHome.isEnabled());
        String name = TestGame.newName();
        // Even while disabled, /chome is a known command and answers the player instead of
        // failing.
        assertEquals(List.of(name + " joined the game", "[to " + name + "] Home is not configured on this server."),
                TestGame.run(game, "join " + name + " 2", "/chome"));
    }

    @Test
    void mysqlConfigCreatesTablesAndLoadsConfigRegionsBesideKanto() throws Exception {
        Path regions = Files.createDirectories(dir.resolve("config/cobblemonhome/regions"));
        Files.writeString(regions.resolve("kanto_plus.json"),
                "{\"extends\": \"kanto\", \"displayName\": \"Kanto+\", \"species\": [\"chikorita\"]}");
        // The first start makes sure the tables exist so they can be dropped. The later boot then
        // has to recreate all six from the config that start left on disk.
        TestGame.start(dir, c -> {});
        try (Connection c = CobblemonHome.database().connection(); Statement st = c.createStatement()) {
            st.execute("DROP TABLE IF EXISTS players, home_boxes, stored_pokemon, pokemon_origin, legendary_holds, transfer_log");
        }

        TestGame.boot(dir);

        assertTrue(CobblemonHome.isEnabled());
        try (Connection c = CobblemonHome.database().connection(); Statement st = c.createStatement();
             ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM information_schema.tables WHERE table_schema = DATABASE()"
                     + " AND table_name IN ('players', 'home_boxes', 'stored_pokemon', 'pokemon_origin', 'legendary_holds', 'transfer_log')")) {
            rs.next();
            assertEquals(6, rs.getInt(1));
        }
        RegionRegistry loaded = CobblemonHome.regions();
        // The preset key comes from the file name in upper case, next to the built-in KANTO.
        assertEquals(Set.of("KANTO", "KANTO_PLUS"), loaded.loadedKeys());
        // The declared species list replaces Kanto's, so chikorita is allowed and pikachu is
        // refused.
        assertTrue(loaded.isAllowed("kanto_plus", "chikorita"));
        assertFalse(loaded.isAllowed("kanto_plus", "pikachu"));
        // Legendaries were not declared, so Kanto's are inherited, including mewtwo.
        assertTrue(loaded.isLegendary("kanto_plus", "mewtwo"));
        assertEquals(151, loaded.region("kanto").orElseThrow().speciesNormalized().size());
    }

    @Test
    void configFileRules() throws Exception {
        // Set directly because loadFromDisk is called here without starting a game.
        FabricLoader.getInstance().gameDir = dir;
        Path file = dir.resolve("config/cobblemonhome.json");

        // Without auto-create a missing file is left alone.
        assertNull(HomeConfig.loadFromDisk(false));
        assertFalse(Files.exists(file));

        // Keys the file leaves out take the defaults.
        Files.createDirectories(file.getParent());
        // The file names only mode and host, so every other key must take its default.
        Files.writeString(file, "{\"mode\": \"DEPOSIT_ONLY\", \"mysql\": {\"host\": \"db\"}}");
        HomeConfig partial = HomeConfig.loadFromDisk(true);
        assertEquals(36, partial.boxSize);
        assertEquals(3306, partial.mysql.port);
        assertEquals("cobblemon_home", partial.mysql.database);
        // DEPOSIT_ONLY allows deposits and refuses withdrawals.
        assertTrue(partial.canDeposit());
        assertFalse(partial.canWithdraw());

        // An empty file leaves Home disabled, and the commands say so instead of failing.
        Files.writeString(file, "");
        StandInGame game = TestGame.boot(dir);
        assertFalse(CobblemonHome.isEnabled());
        String name = TestGame.newName();
        List<String> out = TestGame.run(game, "join " + name + " 2", "/chome", "/homeadmin recover");
        assertEquals(List.of(name + " joined the game", "[to " + name + "] Home is not configured on this server.",
                "Home is not configured on this server."), out);
    }
}
