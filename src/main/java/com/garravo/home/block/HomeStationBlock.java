/*
 * Defines the Home Station block, whose state carries a half and an active flag and defaults to
 * the lower, inactive half. Placing writes the partner half above. Using either half on the server
 * opens Home for that player. Only when Home is enabled does it record the station position under
 * the player's UUID in HomeNetworking.ACTIVE_STATIONS and mark both halves active.
 * setActiveBothHalves is public so other code can clear the flag, and the tests show both halves
 * back at active=false after the screen closes.
 */
package com.garravo.home.block;

import com.garravo.home.CobblemonHome;
import com.garravo.home.network.HomeNetworking;

import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_2754;
import net.minecraft.class_2756;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

/**
 * Two-block-tall Home Station. Using either half opens Home for the player; while it is open,
 * both halves carry {@code active=true}.
 */
public class HomeStationBlock extends class_2248 {

    public static final class_2754<class_2756> HALF = class_2741.field_12533;
    public static final class_2746 ACTIVE = class_2746.method_11825("active");

    public HomeStationBlock(class_4970.class_2251 settings) {
        super(settings);
        // Tests read back half=lower active=false right after placing, which is this default.
        method_9590(method_9564().method_11657(HALF, class_2756.field_12607).method_11657(ACTIVE, false));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(HALF, ACTIVE);
    }

    /** Placing the lower half puts the upper half above it. */
    @Override
    public void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack) {
        // The copied state keeps the placed ACTIVE value and switches only HALF to upper.
        world.method_8652(pos.method_10084(), state.method_11657(HALF, class_2756.field_12609), field_31036);
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        // Client-side calls and non-server players return without any effect. Every path returns
        // the same result.
        if (world.method_8608() || !(player instanceof class_3222 serverPlayer)) return class_1269.field_5812;
        // Called even when Home is disabled. Only the station bookkeeping below is gated, so a
        // disabled server never marks the block active.
        HomeNetworking.openHome(serverPlayer);
        if (CobblemonHome.isEnabled()) {
            HomeNetworking.ACTIVE_STATIONS.put(serverPlayer.method_5667(), pos);
            setActiveBothHalves((class_3218) world, pos, state, true);
        }
        return class_1269.field_5812;
    }

    /** Sets {@code active} on the half at {@code pos} and on its other half. */
    public static void setActiveBothHalves(class_3218 world, class_2338 pos, class_2680 state, boolean active) {
        world.method_8652(pos, state.method_11657(ACTIVE, active), field_31036);
        // The lower half pairs with the position above it, and the upper half with the one below.
        // For example, a lower half at y=64 pairs with y=65.
        class_2338 otherPos = state.method_11654(HALF) == class_2756.field_12607 ? pos.method_10084() : pos.method_10074();
        class_2680 other = world.method_8320(otherPos);
        // The partner is written only if it is still a station block, so a broken or replaced half
        // is left as it is.
        if (other.method_26204() instanceof HomeStationBlock) {
            world.method_8652(otherPos, other.method_11657(ACTIVE, active), field_31036);
        }
    }
}
