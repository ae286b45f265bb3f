/*
 * Binds redstone control slots on a RedstoneControlProxy builder to state keys and setters, and
 * relays neighbor changes to the Synaxis redstone hooks on the server side.
 */
package com.prirazo.controlengineering.integration.synaxis.redstone;

import com.verr1.synaxis.foundation.blockentity.NetworkBlockEntityAccess;
import com.verr1.synaxis.foundation.redstone.RedstoneBlockHooks;
import com.verr1.synaxis.foundation.redstone.RedstoneControlProxy;
import com.verr1.synaxis.foundation.state.StateKey;

import java.util.function.Consumer;
import java.util.function.DoubleConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class RedstoneInputBinding {
    private RedstoneInputBinding() {
    }

    public static void number(RedstoneControlProxy.Builder builder, String id,
                              StateKey<Double> key, DoubleConsumer setter,
                              double min, double max) {
        // The range is checked once, at binding time: NaN, infinite or reversed bounds throw,
        // while min equal to max is allowed.
        if (!Double.isFinite(min) || !Double.isFinite(max) || max < min) {
            throw new IllegalArgumentException("Invalid redstone range");
        }
        builder.doubleSlot(id, key, value -> {
                    // Non-finite incoming values are dropped without calling the setter. Finite
                    // ones are clamped; with a range of 0 to 15, 20 becomes 15 and -3 becomes 0.
                    if (Double.isFinite(value)) {
                        setter.accept(Math.clamp(value, min, max));
                    }
                })
                .suggestedRange(min, max);
    }

    public static void toggle(RedstoneControlProxy.Builder builder, String id,
                              StateKey<Boolean> key, Consumer<Boolean> setter) {
        builder.booleanSlot(id, key, setter);
    }

    public static void neighborChanged(Level level, BlockPos pos, BlockPos neighborPos) {
        // A null level or a client level returns without touching the block entity.
        if (level == null || level.isClientSide()) {
            return;
        }
        if (level.getBlockEntity(pos) instanceof NetworkBlockEntityAccess host) {
            // Runs before the forward, and only when the block entity at pos implements
            // NetworkBlockEntityAccess.
            host.ensureNetworkInfrastructure();
            RedstoneBlockHooks.forwardNeighborChanged(level, pos, neighborPos);
        }
    }
}
