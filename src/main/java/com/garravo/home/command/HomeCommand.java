/*
 * Registers the chome and homeadmin command trees on a Brigadier dispatcher, each root gated by
 * the same requires predicate calling method_9259(2). chome hands the class_3222 from the command
 * source to HomeNetworking.openHome. homeadmin recover runs the transfer service's reconcileOnJoin
 * for that class_3222. homeadmin clearholds deletes legendary hold rows for one or more selected
 * profiles through the repository, optionally limited to one region. Both homeadmin subcommands
 * first check CobblemonHome.isEnabled; when it is false they reply and return 0 without touching
 * the database or transfer service.
 */
package com.garravo.home.command;

import com.garravo.home.CobblemonHome;
import com.garravo.home.network.HomeNetworking;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Locale;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2191;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class HomeCommand {

    /**
     * Private constructor, since the class only exposes static registration.
     */
    private HomeCommand() {}

    public static void register(CommandDispatcher<class_2168> dispatcher) {

        dispatcher.register(class_2170.method_9247("chome")
                .requires(s -> s.method_9259(2))
                .executes(c -> {
                    // method_9207 is called before anything else, so the whole command depends on
                    // it yielding a class_3222.
                    class_3222 player = c.getSource().method_9207();
                    HomeNetworking.openHome(player);
                    // Brigadier treats the returned int as the command's result count; 1 reports
                    // one successful run.
                    return 1;
                })
        );

        // OP-only tools for recovering stuck transfer state and legendary holds.
        dispatcher.register(class_2170.method_9247("homeadmin")
                .requires(s -> s.method_9259(2))
                .then(class_2170.method_9247("recover")
                        .executes(c -> {
                            class_3222 player = c.getSource().method_9207();
                            // The service accessors are only reached after this guard, so a server
                            // without a configured home gets a reply instead of a call into an
                            // unset service.
                            if (!CobblemonHome.isEnabled()) {
                                c.getSource().method_9226(() -> class_2561.method_43470("Home is not configured on this server."), false);
                                return 0;
                            }
                            // This reuses the same reconciliation routine that runs for the player
                            // on join, rather than a separate recovery path.
                            CobblemonHome.transferService().reconcileOnJoin(player);
                            c.getSource().method_9226(
                                    () -> class_2561.method_43471("command.cobblemonhome.recovered"),
                                    false);
                            // 1 signals success after reconcileOnJoin returns; an exception from
                            // it propagates to Brigadier instead.
                            return 1;
                        })
                )
                .then(class_2170.method_9247("clearholds")
                        .then(class_2170.method_9244("player", class_2191.method_9329())
                                .executes(c -> clearHolds(c.getSource(),
                                        class_2191.method_9330(c, "player"),
                                        null))
                                .then(class_2170.method_9244("region", StringArgumentType.word())
                                        .executes(c -> clearHolds(c.getSource(),
                                                class_2191.method_9330(c, "player"),
                                                StringArgumentType.getString(c, "region"))))
                        )
                )
        );
    }

    /**
     * Returns the summed count of deleted rows as the command result, so a run that matched no
     * holds returns 0, the same value as the failure paths.
     */
    private static int clearHolds(class_2168 src,
                                  Collection<GameProfile> profiles,
                                  String region) {
        // Checked before any profile is handled, so nothing is deleted and 0 is returned when home
        // is disabled.
        if (!CobblemonHome.isEnabled()) {
            src.method_9226(() -> class_2561.method_43470("Home is not configured on this server."), false);
            return 0;
        }
        // The profile argument can resolve to several profiles; an empty or null collection ends
        // the command with 0 before any transaction starts.
        if (profiles == null || profiles.isEmpty()) {
            src.method_9226(() -> class_2561.method_43470("No matching player found."), false);
            return 0;
        }
        int totalRows = 0;
        try {
            // Each profile gets its own transaction, so if the third profile fails, the deletions
            // for the first two are already committed and their messages already sent, even though
            // the command returns 0.
            for (GameProfile profile : profiles) {
                int affected;
                if (region == null) {
                    affected = CobblemonHome.database().inTransaction(c ->
                            CobblemonHome.repository().clearLegendaryHoldsForPlayer(c, profile.getId()));
                } else {
                    // Locale.ROOT makes the upper-casing independent of the server locale, so
                    // "kanto" becomes "KANTO" everywhere; the copy is final so the lambda can
                    // capture it.
                    final String normalized = region.toUpperCase(Locale.ROOT);
                    affected = CobblemonHome.database().inTransaction(c ->
                            CobblemonHome.repository().clearLegendaryHoldsForPlayerRegion(c, profile.getId(), normalized));
                }
                totalRows += affected;
                // Falls back to the UUID text when the profile carries no name.
                final String who = profile.getName() != null
                        ? profile.getName() : profile.getId().toString();
                // Shown region text uses the same upper-casing as the value deleted, so the
                // message matches the rows actually targeted.
                final String scope = region == null
                        ? "all regions"
                        : "region " + region.toUpperCase(Locale.ROOT);
                src.method_9226(() -> class_2561.method_43470(
                        "Cleared " + affected + " legendary hold(s) for " + who + " (" + scope + ")."), true);
            }
        } catch (SQLException e) {
            CobblemonHome.LOG.error("clearholds failed", e);
            src.method_9226(() -> class_2561.method_43470("Database error: " + e.getMessage()), false);
            return 0;
        }
        // For example, two profiles clearing 1 and 3 holds return 4.
        return totalRows;
    }
}
