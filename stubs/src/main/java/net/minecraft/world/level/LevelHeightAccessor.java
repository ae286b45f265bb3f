// Stand-in for Minecraft's net.minecraft.world.level.LevelHeightAccessor: only what control_engineering calls, written from its calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface LevelHeightAccessor {
    int getHeight();

    int getMinBuildHeight();

    default int getMaxBuildHeight() {
        return getMinBuildHeight() + getHeight();
    }

    default boolean isOutsideBuildHeight(BlockPos pos) {
        return isOutsideBuildHeight(pos.getY());
    }

    default boolean isOutsideBuildHeight(int y) {
        return y < getMinBuildHeight() || y >= getMaxBuildHeight();
    }

    /**
     * Rounds down, unlike Minecraft: height 20 from y 0 gives 1 section here, 2 there.
     */
    default int getSectionsCount() {
        return getHeight() >> 4;
    }

    default int getMinSection() {
        return getMinBuildHeight() >> 4;
    }

    default int getSectionIndex(int y) {
        return (y >> 4) - getMinSection();
    }

    default int getSectionYFromSectionIndex(int index) {
        return index + getMinSection();
    }
}
