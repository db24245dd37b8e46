// Stand-in for Fabric API's ClientPlayNetworking: client-side receivers, and sending to the server
// as the player the client plays.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {}

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(class_310 client) {}

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        // Any earlier receiver for the id is replaced and this always returns true, while Fabric
        // API keeps the first and returns false.
        RECEIVERS.put(id, handler);
        return true;
    }

    public static void send(class_8710 payload) {
        class_3222 player = (class_3222) class_310.method_1551().field_1724;
        ServerPlayNetworking.receive(player, PayloadTypeRegistry.playC2S().transcode(payload));
    }

    /** A payload that arrived from the server. */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void receive(T payload) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.method_56479());
        if (handler != null) handler.receive(payload, new Context(class_310.method_1551()));
    }
}
