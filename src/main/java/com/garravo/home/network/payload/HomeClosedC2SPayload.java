package com.garravo.home.network.payload;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/** Client tells the server the Home Station UI closed so the block-state flag can be cleared. */
public record HomeClosedC2SPayload() implements class_8710 {
    /**
     * Carries no fields; arrival of the packet is the whole message.
     */
    public static final class_8710.class_9154<HomeClosedC2SPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("cobblemonhome", "home_closed"));

    /**
     * Unit codec: writes nothing and always decodes to this single shared instance.
     */
    public static final class_9139<class_2540, HomeClosedC2SPayload> CODEC =
            class_9139.method_56431(new HomeClosedC2SPayload());

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
