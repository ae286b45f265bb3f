/*
 * Smooths a control column's two animated angles on the client. Each clientTick reads the latest
 * target angles stored for this position and hands them to ControlColumnInterpolation with a fixed
 * chase rate. The two accessors return the interpolated values for a render partial tick.
 */
package com.prirazo.controlengineering.block;

import com.prirazo.controlengineering.ControlEngineering;
import com.prirazo.controlengineering.integration.create.ControlColumnInterpolation;
import com.prirazo.controlengineering.network.ControlColumnAnimationClient;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class ControlColumnBlockEntity extends BlockEntity {
    private static final double CHASE_SPEED = 0.25;

    private final ControlColumnInterpolation interpolation = new ControlColumnInterpolation();

    public ControlColumnBlockEntity(BlockPos pos, BlockState state) {
        super(ControlEngineering.CONTROL_COLUMN_BLOCK_ENTITY.get(), pos, state);
    }

    public void clientTick() {
        var state = ControlColumnAnimationClient.stateFor(getBlockPos());
        // When no animation state is known for this position, both targets fall back to 0.
        float bone11Target = state == null ? 0F : state.bone11Angle();
        float bone2Target = state == null ? 0F : state.bone2Angle();
        interpolation.tick(bone11Target, bone2Target, CHASE_SPEED);
    }

    public float animatedBone11(float partialTick) {
        return interpolation.bone11(partialTick);
    }

    public float animatedBone2(float partialTick) {
        return interpolation.bone2(partialTick);
    }
}
