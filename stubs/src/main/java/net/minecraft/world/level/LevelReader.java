// Stand-in for Minecraft's net.minecraft.world.level.LevelReader: only what control_engineering calls, written from its calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.dimension.DimensionType;

public interface LevelReader extends BlockAndTintGetter {
    boolean isClientSide();

    DimensionType dimensionType();

    boolean hasChunkAt(BlockPos pos);

    @Override
    default int getMinBuildHeight() {
        return dimensionType().minY();
    }

    @Override
    default int getHeight() {
        return dimensionType().height();
    }
}
