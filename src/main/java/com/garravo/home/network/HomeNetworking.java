/*
 * Wires the server side of the Home channel: every payload ID is paired with its codec, each
 * client request is queued onto the server executor, and replies go out as result and snapshot
 * payloads. Deposits and withdrawals are handed to the transfer service, and each success is
 * followed by a fresh snapshot so the client list matches storage, while a refusal sends only a
 * failure message. Snapshots decode every stored row into display fields and flag legendaries that
 * come from a region other than the local one. ACTIVE_STATIONS links a player to a station
 * position so the close message can reset that block's active flag.
 */
package com.garravo.home.network;

import com.cobblemon.mod.common.pokemon.Pokemon;
import com.garravo.home.CobblemonHome;
import com.garravo.home.block.HomeStationBlock;
import com.garravo.home.config.HomeConfig;
import com.garravo.home.network.payload.DepositC2SPayload;
import com.garravo.home.network.payload.HomeClosedC2SPayload;
import com.garravo.home.network.payload.HomeSnapshotS2CPayload;
import com.garravo.home.network.payload.OpenHomeS2CPayload;
import com.garravo.home.network.payload.RequestSnapshotC2SPayload;
import com.garravo.home.network.payload.TransferResultS2CPayload;
import com.garravo.home.network.payload.WithdrawC2SPayload;
import com.garravo.home.region.RegionRegistry;
import com.garravo.home.storage.PokemonCodec;
import com.garravo.home.storage.StoredPokemonRow;
import com.garravo.home.transfer.TransferException;
import com.garravo.home.util.PokemonLoreExtractor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5455;

/**
 * Server-side payload registration + receiver wiring for Home's custom transfer channel, plus the map of
 * active Home Stations per player.
 *
 * <p>Snapshots are built by parsing stored Pokémon NBT into every protocol field (nature, ability,
 * gender, moves, held item, types, IVs, origin-legendary).
 */
public final class HomeNetworking {

    /** Active Home session per player: used to drop the {@code active} block-state flag on close. */
    public static final Map<UUID, class_2338> ACTIVE_STATIONS = new ConcurrentHashMap<>();

    private HomeNetworking() {}

    /** Register payload codecs. */
    public static void registerCodecs() {
        // Each ID is tied to exactly one codec, and the same record's CODEC is used on both ends,
        // so writer and reader field order must agree.
        PayloadTypeRegistry.playS2C().register(OpenHomeS2CPayload.ID, OpenHomeS2CPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(HomeSnapshotS2CPayload.ID, HomeSnapshotS2CPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(TransferResultS2CPayload.ID, TransferResultS2CPayload.CODEC);

        // Client-to-server types, one for each of the four receivers installed in
        // registerServerHandlers.
        PayloadTypeRegistry.playC2S().register(RequestSnapshotC2SPayload.ID, RequestSnapshotC2SPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(DepositC2SPayload.ID, DepositC2SPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(WithdrawC2SPayload.ID, WithdrawC2SPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(HomeClosedC2SPayload.ID, HomeClosedC2SPayload.CODEC);
    }

    /** Register server-bound receivers. */
    public static void registerServerHandlers() {
        // Each receiver passes its work to ctx.server().execute, so it runs as a queued task on
        // the server executor. A snapshot request is dropped silently when Home is disabled,
        // unlike deposit and withdraw, which report a failure.
        ServerPlayNetworking.registerGlobalReceiver(RequestSnapshotC2SPayload.ID, (payload, ctx) ->
                ctx.server().execute(() -> {
                    if (!CobblemonHome.isEnabled()) return;
                    sendSnapshot(ctx.player());
                }));

        // The party slot comes from the client unchanged; no range check happens here, and
        // refusals arrive as TransferException.
        ServerPlayNetworking.registerGlobalReceiver(DepositC2SPayload.ID, (payload, ctx) ->
                ctx.server().execute(() -> {
                    if (!CobblemonHome.isEnabled()) {
                        ServerPlayNetworking.send(ctx.player(),
                                new TransferResultS2CPayload(false, "Home is not configured on this server."));
                        return;
                    }
                    try {
                        CobblemonHome.transferService().deposit(ctx.player(), payload.partySlot());
                        // The result is sent before the snapshot, so the client gets the message
                        // first and then the refreshed list.
                        ServerPlayNetworking.send(ctx.player(), new TransferResultS2CPayload(true, "Deposited."));
                        sendSnapshot(ctx.player());
                    } catch (TransferException e) {
                        // Only TransferException is caught; its message goes to the log and,
                        // unchanged, to the client, and no snapshot follows a refusal.
                        CobblemonHome.LOG.warn("Deposit refused for {}: {}", ctx.player().method_5667(), e.getMessage());
                        ServerPlayNetworking.send(ctx.player(), new TransferResultS2CPayload(false, e.getMessage()));
                    }
                }));

        // Same flow as deposit, keyed by the stored Pokémon's UUID instead of a party slot.
        ServerPlayNetworking.registerGlobalReceiver(WithdrawC2SPayload.ID, (payload, ctx) ->
                ctx.server().execute(() -> {
                    if (!CobblemonHome.isEnabled()) {
                        ServerPlayNetworking.send(ctx.player(),
                                new TransferResultS2CPayload(false, "Home is not configured on this server."));
                        return;
                    }
                    try {
                        CobblemonHome.transferService().withdraw(ctx.player(), payload.pokemonUuid());
                        ServerPlayNetworking.send(ctx.player(), new TransferResultS2CPayload(true, "Withdrew."));
                        sendSnapshot(ctx.player());
                    } catch (TransferException e) {
                        CobblemonHome.LOG.warn("Withdraw refused for {}: {}", ctx.player().method_5667(), e.getMessage());
                        ServerPlayNetworking.send(ctx.player(), new TransferResultS2CPayload(false, e.getMessage()));
                    }
                }));

        // No enabled check here, so a station flagged active is still reset even after Home is
        // turned off.
        ServerPlayNetworking.registerGlobalReceiver(HomeClosedC2SPayload.ID, (payload, ctx) ->
                ctx.server().execute(() -> {
                    // remove reads and clears the entry in one step, so a repeated close message
                    // finds null and does nothing.
                    class_2338 pos = ACTIVE_STATIONS.remove(ctx.player().method_5667());
                    if (pos == null) return;
                    class_3218 world = ctx.player().method_51469();
                    class_2680 state = world.method_8320(pos);
                    // The block at the stored position may have been replaced since the session
                    // opened; then the entry is still dropped but no state is written.
                    if (state.method_26204() instanceof HomeStationBlock) {
                        HomeStationBlock.setActiveBothHalves(world, pos, state, false);
                    }
                }));
    }

    /**
     * Open Home for {@code player}: validate flags, then send the open + snapshot payloads.
     */
    public static void openHome(class_3222 player) {
        HomeConfig cfg = CobblemonHome.config();
        // A null config counts as disabled: the player gets a chat message and no payload is sent.
        if (cfg == null || !CobblemonHome.isEnabled()) {
            player.method_7353(class_2561.method_43470("Home is not configured on this server."), false);
            return;
        }
        // The open payload with the two permission flags goes first, then the snapshot fills the
        // panel.
        ServerPlayNetworking.send(player, new OpenHomeS2CPayload(cfg.canDeposit(), cfg.canWithdraw()));
        sendSnapshot(player);
    }

    /**
     * Builds one entry per stored row, in the order the transfer service returns them, decoding
     * each row's NBT with the class_5455 from method_56673.
     */
    private static void sendSnapshot(class_3222 player) {
        List<StoredPokemonRow> rows = CobblemonHome.transferService().snapshot(player);
        class_5455 registries = player.method_56673();
        HomeConfig cfg = CobblemonHome.config();
        RegionRegistry regions = CobblemonHome.regions();
        // With no config the local region is "ALL", so an origin of "all" in any case counts as
        // local.
        String localRegion = cfg == null ? "ALL" : cfg.region;
        List<HomeSnapshotS2CPayload.Entry> entries = new ArrayList<>(rows.size());
        for (StoredPokemonRow r : rows) {
            // Defaults sent when decoding fails: null strings, no moves and six zero IVs. Fields
            // set before a failing extractor call keep their values, so an entry can be partly
            // filled.
            String nature = null, ability = null, gender = null, heldItem = null, primaryType = null, secondaryType = null;
            List<String> moves = List.of();
            int[] ivs = new int[6];
            try {
                Pokemon mon = PokemonCodec.decode(r.serializedNbt(), registries);
                nature = PokemonLoreExtractor.nature(mon);
                ability = PokemonLoreExtractor.ability(mon);
                gender = PokemonLoreExtractor.gender(mon);
                moves = PokemonLoreExtractor.moves(mon);
                heldItem = PokemonLoreExtractor.heldItem(mon);
                primaryType = PokemonLoreExtractor.primaryType(mon);
                secondaryType = PokemonLoreExtractor.secondaryType(mon);
                ivs = PokemonLoreExtractor.ivs(mon);
            } catch (Throwable t) {
                // Never break the snapshot over a single corrupt row.
                CobblemonHome.LOG.warn("Lore decode failed for stored Pokémon {}: {}", r.pokemonUuid(), t.toString());
            }
            // originLegendary is true only when a region registry exists, the row has an origin
            // region, that region differs from the local one ignoring case, and the registry marks
            // the species legendary there. Example: local "A" and origin "b" with a legendary
            // species gives true; origin "a" gives false for any species.
            String originRegion = r.originRegion();
            boolean originLegendary = regions != null && originRegion != null
                    && !originRegion.equalsIgnoreCase(localRegion)
                    && regions.isLegendary(originRegion, r.species());
            entries.add(new HomeSnapshotS2CPayload.Entry(
                    r.pokemonUuid(),
                    r.boxIndex(),
                    r.slotIndex(),
                    r.species(),
                    r.level(),
                    r.shiny(),
                    r.aspects(),
                    nature,
                    ability,
                    gender,
                    moves,
                    heldItem,
                    primaryType,
                    secondaryType,
                    ivs,
                    originLegendary));
        }
        // All entries go out in one payload, so its size grows with the number of stored rows.
        ServerPlayNetworking.send(player, new HomeSnapshotS2CPayload(entries));
    }
}
