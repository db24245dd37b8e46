/*
 * Tells the client to open the Home panel and whether deposit and withdraw are allowed; the two
 * booleans are written and read in field order, so swapping the order on one side would swap the
 * permissions.
 */
package com.garravo.home.network.payload;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Server -&gt; client: open the Home panel with the supplied transfer flags. Sent immediately before
 * the {@link HomeSnapshotS2CPayload}.
 */
public record OpenHomeS2CPayload(boolean canDeposit, boolean canWithdraw) implements class_8710 {
    public static final class_8710.class_9154<OpenHomeS2CPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("cobblemonhome", "open_home"));

    public static final class_9139<class_2540, OpenHomeS2CPayload> CODEC = class_9139.method_56438(
            (value, buf) -> {
                buf.method_52964(value.canDeposit);
                buf.method_52964(value.canWithdraw);
            },
            buf -> new OpenHomeS2CPayload(buf.readBoolean(), buf.readBoolean())
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
