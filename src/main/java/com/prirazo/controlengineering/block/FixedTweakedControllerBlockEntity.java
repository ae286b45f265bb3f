/*
 * Block entity for the small controller: it passes its registered type and the SMALL profile to
 * the shared fixed-controller base.
 */
package com.prirazo.controlengineering.block;

import com.prirazo.controlengineering.ControlEngineering;
import com.prirazo.controlengineering.blockentity.controller.AbstractFixedControllerBlockEntity;
import com.prirazo.controlengineering.blockentity.controller.FixedControllerProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Block entity for the small fixed-size controller profile. */
public final class FixedTweakedControllerBlockEntity extends AbstractFixedControllerBlockEntity {
    public FixedTweakedControllerBlockEntity(final BlockPos pos, final BlockState state) {
        super(ControlEngineering.FIXED_TWEAKED_CONTROLLER_BLOCK_ENTITY.get(),
            pos, state, FixedControllerProfile.SMALL);
    }
}
