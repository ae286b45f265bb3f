// Stand-in for Minecraft's net.minecraft.core.dispenser.BlockSource: only what control_engineering calls, written from its calls
// (without the game's dispenser block entity component, which nothing here reads).
package net.minecraft.core.dispenser;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

/** The dispenser a behaviour runs for: its level, position and block state. */
public record BlockSource(ServerLevel level, BlockPos pos, BlockState state) {
}
