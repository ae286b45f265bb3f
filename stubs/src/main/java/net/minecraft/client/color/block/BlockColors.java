// Stand-in for Minecraft's net.minecraft.client.color.block.BlockColors: only what control_engineering calls, written from its calls.
package net.minecraft.client.color.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;

/** No block colour providers are registered, so every tint index gives -1 (white, untinted). */
public class BlockColors {
    public int getColor(BlockState state, BlockAndTintGetter level, BlockPos pos, int tintIndex) {
        // Minecraft returns a registered provider's colour, such as grass tint.
        return -1;
    }
}
