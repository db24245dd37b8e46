// Stand-in for Cobblemon's sound events.
package com.cobblemon.mod.common;

import net.minecraft.class_2960;
import net.minecraft.class_3414;

public final class CobblemonSounds {
    public static final class_3414 PC_ON = sound("pc.on");
    public static final class_3414 PC_OFF = sound("pc.off");
    public static final class_3414 PC_GRAB = sound("pc.grab");
    public static final class_3414 PC_DROP = sound("pc.drop");
    public static final class_3414 PC_CLICK = sound("pc.click");

    private CobblemonSounds() {}

    private static class_3414 sound(String path) {
        return new class_3414(class_2960.method_60655("cobblemon", path));
    }
}
