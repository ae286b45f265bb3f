// Stand-in for Synaxis's com.verr1.synaxis.content.blocks.jet.JetRudderBlockEntity: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.content.blocks.jet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class JetRudderBlockEntity extends BlockEntity {
    private double horizontalAngle;
    private double verticalAngle;
    private double thrust;

    public JetRudderBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public void setAnimatedAngles(double horizontal, double vertical, double thrust) {
        this.horizontalAngle = horizontal;
        this.verticalAngle = vertical;
        this.thrust = thrust;
    }

    public double horizontalAngle() {
        return horizontalAngle;
    }

    public double verticalAngle() {
        return verticalAngle;
    }

    public double thrust() {
        return thrust;
    }
}
