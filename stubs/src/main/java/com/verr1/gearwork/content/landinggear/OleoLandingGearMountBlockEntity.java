// Stand-in for Gearwork's com.verr1.gearwork.content.landinggear.OleoLandingGearMountBlockEntity: only what control_engineering calls, written from its calls.
package com.verr1.gearwork.content.landinggear;

import com.verr1.synaxis.foundation.physics.BodyId;
import com.verr1.synaxis.foundation.physics.SynaxisPhysics;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** An oleo strut mount: whether it holds a gear, whether that is deployed, and the wheel geometry. */
public class OleoLandingGearMountBlockEntity extends BlockEntity {
    private boolean gear;
    private boolean deployed;
    private Direction axleDirection = Direction.EAST;
    private double pointForwardOffset;
    private double pointAxialOffset;
    private double pointVerticalOffset;
    private double wheelRadius = 0.5;
    private double restTravel = 0.5;

    public OleoLandingGearMountBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public record PlantSample(boolean hasGear, boolean deployed) {
    }

    public boolean hasGear() {
        return gear;
    }

    public void setGear(boolean gear) {
        this.gear = gear;
        setChanged();
    }

    public void setDeployed(boolean deployed) {
        this.deployed = deployed;
        setChanged();
    }

    public void setGeometry(Direction axleDirection, double forward, double axial, double vertical,
                            double wheelRadius, double restTravel) {
        this.axleDirection = axleDirection;
        this.pointForwardOffset = forward;
        this.pointAxialOffset = axial;
        this.pointVerticalOffset = vertical;
        this.wheelRadius = wheelRadius;
        this.restTravel = restTravel;
        setChanged();
    }

    public PlantSample readPlantSample() {
        return new PlantSample(gear, gear && deployed);
    }

    /** The body this mount is built on, if any. */
    public Optional<BodyId> physicsBodyId() {
        return level == null ? Optional.empty() : SynaxisPhysics.bodyAt(level, worldPosition);
    }

    public Direction axleDirection() {
        return axleDirection;
    }

    public double getPointForwardOffset() {
        return pointForwardOffset;
    }

    public double getPointAxialOffset() {
        return pointAxialOffset;
    }

    public double getPointVerticalOffset() {
        return pointVerticalOffset;
    }

    public double getWheelRadius() {
        return wheelRadius;
    }

    public double getRestTravel() {
        return restTravel;
    }
}
