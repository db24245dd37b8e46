package com.garravo.home.network.payload;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/** Server -&gt; client: outcome message of a deposit or withdraw action. */
public record TransferResultS2CPayload(boolean ok, String message) implements class_8710 {
    /**
     * Channel ID "cobblemonhome:transfer_result"; client and server must agree on it.
     */
    public static final class_8710.class_9154<TransferResultS2CPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("cobblemonhome", "transfer_result"));

    public static final class_9139<class_2540, TransferResultS2CPayload> CODEC = class_9139.method_56438(
            (value, buf) -> {
                buf.method_52964(value.ok);
                // Written without an explicit limit but read with a 255-character cap, so longer
                // messages, including exception text, fail to decode on the client.
                buf.method_10814(value.message);
            },
            buf -> new TransferResultS2CPayload(buf.readBoolean(), buf.method_10800(255))
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
