/*
 * Thrust Core block entity: it passes its registered type to AbstractThrustCoreBlockEntity, which
 * holds all of its behaviour.
 */
package com.prirazo.controlengineering.block;

import com.prirazo.controlengineering.ControlEngineering;
import com.prirazo.controlengineering.blockentity.thrustcore.AbstractThrustCoreBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Thrust Core block entity. */
public final class ThrustCoreBlockEntity extends AbstractThrustCoreBlockEntity {
    public ThrustCoreBlockEntity(final BlockPos pos, final BlockState state) {
        super(ControlEngineering.THRUST_CORE_BLOCK_ENTITY.get(), pos, state);
    }
}
