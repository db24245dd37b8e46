/*
 * Holds the mod's settings, loaded by Gson from cobblemonhome.json in the Fabric config directory
 * and written out with default values the first time when creation is allowed. The mode field
 * decides what canDeposit and canWithdraw report. The nested mysql block supplies the connection
 * URL built by jdbcUrl plus the user, password and pool size that the Database pool reads.
 */
package com.garravo.home.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/** {@code config/cobblemonhome.json}. */
public final class HomeConfig {

    /**
     * BOTH enables both directions; each single mode enables only its own direction.
     */
    public enum Mode { DEPOSIT_ONLY, WITHDRAW_ONLY, BOTH }

    public static final class MysqlConfig {
        public String host = "";
        public int port = 3306;
        public String database = "cobblemon_home";
        public String user = "";
        public String password = "";
        /**
         * Used as the Hikari maximum pool size when the Database is built.
         */
        public int poolSize = 8;
        public boolean useSSL = false;
    }

    public static final class SqliteConfig {
        public String file = "cobblemon_home.db";
    }

    public String serverId = "story";
    public Mode mode = Mode.BOTH;
    public int boxCount = 30;
    public int boxSize = 36;
    public MysqlConfig mysql = new MysqlConfig();

    /**
     * "ALL" is also the value the repository substitutes for a null or blank origin region.
     */
    public String region = "ALL";

    /**
     * Returns null only when the file is absent and autoCreateIfMissing is false; any IOException
     * while reading or writing is rethrown unchecked, so a failed load stops the caller.
     */
    public static HomeConfig loadFromDisk(boolean autoCreateIfMissing) {
        Path path = FabricLoader.getInstance().getConfigDir().resolve("cobblemonhome.json");
        Gson gson = new GsonBuilder().setPrettyPrinting().serializeNulls().create();
        try {
            if (Files.notExists(path)) {
                if (!autoCreateIfMissing) return null;
                HomeConfig fresh = new HomeConfig();
                // Creates the config directory first so the write below cannot fail on a missing
                // parent.
                Files.createDirectories(path.getParent());
                Files.writeString(path, gson.toJson(fresh));
                return fresh;
            }
            // Gson keeps the field initializers for keys missing from the JSON because HomeConfig
            // has a no-argument constructor, so a partial file still gets defaults such as
            // boxCount 30.
            return gson.fromJson(Files.readString(path), HomeConfig.class);
        } catch (IOException e) {
            throw new RuntimeException("Failed to load cobblemonhome.json", e);
        }
    }

    public boolean canDeposit() {
        // If the JSON sets mode to null, neither check matches and both deposit and withdraw are
        // off.
        return mode == Mode.DEPOSIT_ONLY || mode == Mode.BOTH;
    }

    public boolean canWithdraw() {
        return mode == Mode.WITHDRAW_ONLY || mode == Mode.BOTH;
    }

    public String jdbcUrl() {
        return "jdbc:mysql://" + mysql.host + ":" + mysql.port + "/" + mysql.database
                + "?useSSL=" + mysql.useSSL
                + "&allowPublicKeyRetrieval=true"
                + "&serverTimezone=UTC"
                + "&characterEncoding=utf8"
                + "&useUnicode=true";
    }
}
