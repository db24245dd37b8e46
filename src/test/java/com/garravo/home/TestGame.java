package com.garravo.home;

import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.StandInGame;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

/**
 * Starts the stand-in game on a test's game directory, with a config that points at the test
 * database (HOME_DB_HOST, HOME_DB_PORT, HOME_DB_NAME, HOME_DB_USER, HOME_DB_PASSWORD).
 */
final class TestGame {

    private TestGame() {}

    private static String env(String key, String fallback) {
        String value = System.getenv(key);
        // A blank variable counts as unset.
        return value == null || value.isBlank() ? fallback : value;
    }

    /** Writes config/cobblemonhome.json with the test database, edited by {@code edit}, then starts. */
    static StandInGame start(Path dir, Consumer<JsonObject> edit) throws Exception {
        JsonObject mysql = new JsonObject();
        mysql.addProperty("host", env("HOME_DB_HOST", "127.0.0.1"));
        mysql.addProperty("port", Integer.parseInt(env("HOME_DB_PORT", "3306")));
        mysql.addProperty("database", env("HOME_DB_NAME", "cobblemon_home_test"));
        mysql.addProperty("user", env("HOME_DB_USER", "home"));
        mysql.addProperty("password", env("HOME_DB_PASSWORD", "home"));
        // A small pool, since a test runs its work one call at a time.
        mysql.addProperty("poolSize", 2);
        JsonObject config = new JsonObject();
        config.add("mysql", mysql);
        // The edit runs after mysql is added, so a test can override any key, mysql included.
        edit.accept(config);
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/cobblemonhome.json"), config.toString());
        return boot(dir);
    }

    /** Starts the game on {@code dir} as it stands, after closing the previous game's pool. */
    static StandInGame boot(Path dir) throws Exception {
        // Initialization drops the old Database without closing it, so its pool is closed here
        // before the next game starts.
        if (CobblemonHome.database() != null) CobblemonHome.database().close();
        return new StandInGame(dir);
    }

    /** A player name no other test uses, so no test sees another's rows. */
    static String newName() {
        // "T" plus eight hex digits gives nine characters, within the 16-character player name
        // limit.
        return "T" + UUID.randomUUID().toString().substring(0, 8);
    }

    /** Runs the lines and returns what they printed. */
    static List<String> run(StandInGame game, String... lines) {
        // Only lines printed from here on are returned.
        int from = game.output.size();
        for (String line : lines) game.run(line);
        return new ArrayList<>(game.output.subList(from, game.output.size()));
    }

    /** Gives the current player a Pokémon and returns its UUID. */
    static UUID give(StandInGame game, String spec) {
        List<String> out = run(game, "give " + spec);
        // The last line of give ends with the UUID after its last space.
        String line = out.get(out.size() - 1);
        return UUID.fromString(line.substring(line.lastIndexOf(' ') + 1));
    }

    /** Sends a payload from the client, as the screen would, and lets both sides handle it. */
    static void send(StandInGame game, class_8710 payload) {
        ClientPlayNetworking.send(payload);
        // An empty line lets both sides handle the payload before the test reads the result.
        game.run("");
    }

    static class_3222 player() {
        return (class_3222) class_310.method_1551().field_1724;
    }
}
