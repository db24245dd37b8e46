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
                buf.method_10814(value.message);
            },
            // Read with the same 32767-character cap that the write above uses.
            buf -> new TransferResultS2CPayload(buf.readBoolean(), buf.method_10800(32767))
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
