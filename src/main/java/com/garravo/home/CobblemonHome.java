/*
 * Sets up the mod by reading the config, building the region registry in every case, and opening
 * the database, running the schema and building the repository and transfer service only when a
 * MySQL host is set and every step succeeds. Home counts as enabled exactly when transferService
 * is non-null, so callers check isEnabled before using the repository or transfer service, which
 * stay null otherwise. Networking, the command and the join hook are registered whether or not
 * Home is enabled, which lets commands answer that Home is not configured. The static fields are
 * shared state read through the accessors and are reset at the start of every initialization.
 */
package com.garravo.home;

import com.garravo.home.block.HomeStationBlock;
import com.garravo.home.command.HomeCommand;
import com.garravo.home.config.HomeConfig;
import com.garravo.home.database.Database;
import com.garravo.home.database.HomeRepository;
import com.garravo.home.network.HomeNetworking;
import com.garravo.home.region.RegionRegistry;
import com.garravo.home.transfer.TransferService;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Statement;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_4970;
import net.minecraft.class_7923;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main entrypoint. Home is enabled only when the config names a MySQL host and the database
 * opens; otherwise every caller reports that Home is not configured.
 */
public final class CobblemonHome implements ModInitializer {

    public static final String MOD_ID = "cobblemonhome";
    public static final Logger LOG = LoggerFactory.getLogger(MOD_ID);

    private static HomeConfig config;
    private static Database database;
    private static HomeRepository repository;
    private static RegionRegistry regions;
    private static TransferService transferService;

    @Override
    public void onInitialize() {
        // Reset first, so a repeated initialization in the same process whose load fails does not
        // leave an earlier run's service in place with isEnabled still reporting true.
        config = null;
        database = null;
        repository = null;
        transferService = null;
        try {
            // Passing true lets a missing file be created with defaults. A read failure is logged
            // and leaves config null, which lands in the disabled branch below.
            config = HomeConfig.loadFromDisk(true);
        } catch (RuntimeException e) {
            LOG.error("Could not read the Home config", e);
        }
        // Built before the checks, so regions() is non-null after initialization even when Home is
        // disabled.
        regions = new RegionRegistry();
        if (config == null) {
            LOG.warn("cobblemonhome.json is empty; Home stays disabled");
        } else if (config.mysql == null || config.mysql.host == null || config.mysql.host.isBlank()) {
            LOG.warn("No MySQL host in cobblemonhome.json; Home stays disabled");
        } else {
            try {
                Database db = new Database(config);
                try {
                    createTables(db);
                } catch (Exception e) {
                    // Closes the pool before rethrowing so a database whose tables could not be
                    // created is not kept. The outer catch then logs it and database stays null.
                    db.close();
                    throw e;
                }
                // Assigned only after the tables exist. transferService is set last, so isEnabled
                // turns true only once everything it depends on is in place.
                database = db;
                repository = new HomeRepository(db);
                transferService = new TransferService(repository, config, regions);
            } catch (Exception e) {
                LOG.error("Could not open the Home database; Home stays disabled", e);
            }
        }

        // Not gated on isEnabled. StartTest expects /chome to reply that Home is not configured
        // rather than be an unknown command.
        HomeNetworking.registerCodecs();
        HomeNetworking.registerServerHandlers();
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                HomeCommand.register(dispatcher));
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // Needed because transferService is null while Home is disabled.
            if (isEnabled()) transferService.reconcileOnJoin(handler.field_14140);
        });

        // One id names both the station block and the item built around it.
        class_2960 stationId = class_2960.method_60655(MOD_ID, "home_station");
        HomeStationBlock station = class_2378.method_10230(class_7923.field_41175, stationId,
                new HomeStationBlock(class_4970.class_2251.method_9637()));
        class_2378.method_10230(class_7923.field_41178, stationId, new class_1747(station, new class_1792.class_1793()));
    }

    /** Runs the bundled schema; every statement is CREATE TABLE IF NOT EXISTS. */
    private static void createTables(Database db) throws Exception {
        String schema;
        // The whole resource is read into memory as UTF-8. The stream is closed before any SQL
        // runs.
        try (InputStream in = CobblemonHome.class.getResourceAsStream("/cobblemonhome/schema.sql")) {
            schema = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        try (Connection c = db.connection(); Statement st = c.createStatement()) {
            // Splitting on every semicolon requires that the schema uses semicolons only as
            // statement ends. Blank pieces, such as the text after the last semicolon, are
            // skipped.
            for (String sql : schema.split(";")) {
                if (!sql.isBlank()) st.execute(sql);
            }
        }
    }

    public static boolean isEnabled() {
        return transferService != null;
    }

    /**
     * Null when the file was empty or could not be read.
     */
    public static HomeConfig config() {
        return config;
    }

    public static Database database() {
        return database;
    }

    /**
     * Null, like database() and transferService(), unless Home is enabled.
     */
    public static HomeRepository repository() {
        return repository;
    }

    public static RegionRegistry regions() {
        return regions;
    }

    public static TransferService transferService() {
        return transferService;
    }
}
