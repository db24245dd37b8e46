/*
 * Registers three client-side receivers that drive the home screen: one opens a HomeScreen with
 * deposit and withdraw permissions, and the other two push inventory snapshots and transfer
 * outcomes into whichever HomeScreen is already showing. Each handler defers its work through the
 * client's execute call, so the screen is read and changed there rather than in the receiver
 * callback.
 */
package com.garravo.home.client;

import com.garravo.home.client.ui.HomeScreen;
import com.garravo.home.network.payload.HomeSnapshotS2CPayload;
import com.garravo.home.network.payload.OpenHomeS2CPayload;
import com.garravo.home.network.payload.TransferResultS2CPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;

/**
 * Registers client-side packet receivers. Updates open screens in place.
 */
@Environment(EnvType.CLIENT)
public final class ClientNetworking {

    private ClientNetworking() {}

    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(OpenHomeS2CPayload.ID, (payload, ctx) ->
                ctx.client().execute(() -> {
                    class_310 mc = ctx.client();
                    // A repeated open packet leaves an existing HomeScreen in place, so its state
                    // and its original deposit/withdraw flags are kept.
                    if (!(mc.field_1755 instanceof HomeScreen)) {
                        mc.method_1507(new HomeScreen(payload.canDeposit(), payload.canWithdraw()));
                    }
                }));

        ClientPlayNetworking.registerGlobalReceiver(HomeSnapshotS2CPayload.ID, (payload, ctx) ->
                ctx.client().execute(() -> {
                    class_437 current = ctx.client().field_1755;
                    // Snapshots arriving while no HomeScreen is showing are dropped, not buffered.
                    if (current instanceof HomeScreen home) {
                        home.applySnapshot(payload.entries());
                    }
                }));

        ClientPlayNetworking.registerGlobalReceiver(TransferResultS2CPayload.ID, (payload, ctx) ->
                ctx.client().execute(() -> {
                    class_437 current = ctx.client().field_1755;
                    if (current instanceof HomeScreen home) {
                        home.showStatus(class_2561.method_43470(payload.message()), payload.ok());
                    }
                }));
    }
}
