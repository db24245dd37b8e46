/*
 * Has no fields, so its codec is built from one shared instance; the server answers it with a full
 * snapshot only while Home is enabled.
 */
package com.garravo.home.network.payload;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/** Client asks the server to (re)send the full owner inventory. */
public record RequestSnapshotC2SPayload() implements class_8710 {
    public static final class_8710.class_9154<RequestSnapshotC2SPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("cobblemonhome", "request_snapshot"));

    public static final class_9139<class_2540, RequestSnapshotC2SPayload> CODEC =
            class_9139.method_56431(new RequestSnapshotC2SPayload());

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
