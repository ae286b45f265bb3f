/*
 * Block entity for the large controller: it passes its registered type and the LARGE profile to
 * the shared fixed-controller base.
 */
package com.prirazo.controlengineering.block;

import com.prirazo.controlengineering.ControlEngineering;
import com.prirazo.controlengineering.blockentity.controller.AbstractFixedControllerBlockEntity;
import com.prirazo.controlengineering.blockentity.controller.FixedControllerProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Block entity for the large fixed-size controller profile. */
public final class LargeFixedTweakedControllerBlockEntity
    extends AbstractFixedControllerBlockEntity {
    public LargeFixedTweakedControllerBlockEntity(
        final BlockPos pos,
        final BlockState state
    ) {
        super(ControlEngineering.LARGE_FIXED_TWEAKED_CONTROLLER_BLOCK_ENTITY.get(),
            pos, state, FixedControllerProfile.LARGE);
    }
}
