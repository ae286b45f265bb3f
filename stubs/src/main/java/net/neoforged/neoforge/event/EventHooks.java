// Stand-in for NeoForge's net.neoforged.neoforge.event.EventHooks: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.event;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

public class EventHooks {
    // No listener in this stand-in replaces the placed block, so the state passes through.
    public static BlockState fireFluidPlaceBlockEvent(LevelAccessor level, BlockPos pos, BlockPos liquidPos, BlockState state) {
        return state;
    }
}
