/*
 * Names the stored Pokémon to withdraw by UUID rather than by box and slot; the codec writes it
 * with method_10797 and reads it with method_10790, which must stay paired.
 */
package com.garravo.home.network.payload;

import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/** Client asks the server to withdraw the Home-stored Pokémon identified by its UUID. */
public record WithdrawC2SPayload(UUID pokemonUuid) implements class_8710 {
    public static final class_8710.class_9154<WithdrawC2SPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("cobblemonhome", "withdraw"));

    public static final class_9139<class_2540, WithdrawC2SPayload> CODEC = class_9139.method_56438(
            (value, buf) -> buf.method_10797(value.pokemonUuid),
            buf -> new WithdrawC2SPayload(buf.method_10790())
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
