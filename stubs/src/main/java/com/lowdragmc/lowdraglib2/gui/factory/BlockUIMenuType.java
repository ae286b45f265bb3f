// Stand-in for LowDragLib2's com.lowdragmc.lowdraglib2.gui.factory.BlockUIMenuType: only what control_engineering calls, written from its calls.
package com.lowdragmc.lowdraglib2.gui.factory;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

public final class BlockUIMenuType {
    private BlockUIMenuType() {
    }

    public record BlockUIHolder(Player player, BlockPos pos) {
    }
}
