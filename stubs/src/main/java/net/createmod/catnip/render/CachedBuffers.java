// Stand-in for Catnip's net.createmod.catnip.render.CachedBuffers: only what control_engineering calls, written from its calls.
package net.createmod.catnip.render;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

public class CachedBuffers {
    public static SuperByteBuffer partialFacing(PartialModel partial, BlockState referenceState, Direction facing) {
        // Empty and uncached; Catnip caches the rotated model.
        return new SuperByteBuffer();
    }
}
