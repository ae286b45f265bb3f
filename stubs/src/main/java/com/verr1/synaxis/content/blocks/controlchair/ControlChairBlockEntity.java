// Stand-in for Synaxis's com.verr1.synaxis.content.blocks.controlchair.ControlChairBlockEntity: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.content.blocks.controlchair;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class ControlChairBlockEntity extends BlockEntity {
    private float targetHandleRoll;
    private float targetHandlePitch;
    private float inputRoll;
    private float inputPitch;

    public ControlChairBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public void setHandleInput(float roll, float pitch) {
        inputRoll = roll;
        inputPitch = pitch;
        updateTargetHandleAngles();
    }

    private void updateTargetHandleAngles() {
        targetHandleRoll = inputRoll;
        targetHandlePitch = inputPitch;
    }

    public float targetHandleRoll() {
        return targetHandleRoll;
    }

    public float targetHandlePitch() {
        return targetHandlePitch;
    }
}
