// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.WorldBlockPos: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public record WorldBlockPos(ResourceKey<Level> dimension, BlockPos pos) {
    public WorldBlockPos {
        pos = pos.immutable();
    }

    public static WorldBlockPos of(Level level, BlockPos pos) {
        return new WorldBlockPos(level.dimension(), pos);
    }
}
