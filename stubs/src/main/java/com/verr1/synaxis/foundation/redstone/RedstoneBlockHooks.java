// Stand-in for Synaxis's com.verr1.synaxis.foundation.redstone.RedstoneBlockHooks: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.redstone;

import com.verr1.synaxis.foundation.blockentity.NetworkBlockEntityAccess;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class RedstoneBlockHooks {
    private RedstoneBlockHooks() {
    }

    public static void forwardNeighborChanged(Level level, BlockPos pos, BlockPos neighborPos) {
        if (level == null || level.isClientSide()) {
            return;
        }
        if (level.getBlockEntity(pos) instanceof NetworkBlockEntityAccess host) {
            host.redstone().onNeighborChanged(neighborPos);
        }
    }
}
