// Stand-in for Synaxis's com.verr1.synaxis.content.blocks.jet.JetBlockEntity: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.content.blocks.jet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class JetBlockEntity extends BlockEntity {
    private double thrust;
    private double horizontalAngle;
    private double verticalAngle;

    public JetBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public double thrust() {
        return thrust;
    }

    public void setThrust(double thrust) {
        this.thrust = thrust;
    }

    public double horizontalAngle() {
        return horizontalAngle;
    }

    public void setHorizontalAngle(double angle) {
        this.horizontalAngle = angle;
    }

    public double verticalAngle() {
        return verticalAngle;
    }

    public void setVerticalAngle(double angle) {
        this.verticalAngle = angle;
    }
}
