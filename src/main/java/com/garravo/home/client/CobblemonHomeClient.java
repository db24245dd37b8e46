/*
 * Hands all client setup to ClientNetworking.register, and the annotation restricts this
 * initializer to the client environment.
 */
package com.garravo.home.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Client entrypoint: registers the client-side payload receivers. */
@Environment(EnvType.CLIENT)
public final class CobblemonHomeClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        ClientNetworking.register();
    }
}
