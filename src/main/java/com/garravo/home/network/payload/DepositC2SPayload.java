/*
 * Carries the party slot a client wants deposited; the codec writes the int with method_10804 and
 * reads it with method_10816, so the two ends must stay paired.
 */
package com.garravo.home.network.payload;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/** Client asks the server to deposit the Pokémon in a party slot. */
public record DepositC2SPayload(int partySlot) implements class_8710 {
    public static final class_8710.class_9154<DepositC2SPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("cobblemonhome", "deposit"));

    /**
     * The int is the only field, so nothing else is on the wire.
     */
    public static final class_9139<class_2540, DepositC2SPayload> CODEC = class_9139.method_56438(
            (value, buf) -> buf.method_10804(value.partySlot),
            buf -> new DepositC2SPayload(buf.method_10816())
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
