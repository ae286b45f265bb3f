/*
 * Tests whether a level position holds a control chair block entity; an empty position yields
 * false because instanceof rejects null.
 */
package com.prirazo.controlengineering.integration.synaxis.input;

import com.verr1.synaxis.content.blocks.controlchair.ControlChairBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class ControlChairAccess {
    private ControlChairAccess() {}

    public static boolean isControlChair(Level level, BlockPos pos) {
        return level.getBlockEntity(pos) instanceof ControlChairBlockEntity;
    }
}
