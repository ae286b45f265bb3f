// Stand-in for Create's com.simibubi.create.content.kinetics.base.KineticBlockEntity: only what control_engineering calls, written from its calls.
package com.simibubi.create.content.kinetics.base;

import com.simibubi.create.content.kinetics.RotationPropagator;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class KineticBlockEntity extends SmartBlockEntity {
    protected float speed;
    public BlockPos source;

    public KineticBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
    }

    @Override
    public void initialize() {
        super.initialize();
        if (level == null || level.isClientSide()) {
            return;
        }
        if (source != null && !(level.getBlockEntity(source) instanceof KineticBlockEntity)) {
            removeSource();
        }
        if (source == null && (speed == 0 || isSource())) {
            attachKinetics();
        }
    }

    public float getGeneratedSpeed() {
        return 0;
    }

    public boolean isSource() {
        return getGeneratedSpeed() != 0;
    }

    /**
     * Returns the stored speed as is; Create's getSpeed gives 0 while the kinetic network is
     * overstressed.
     */
    public float getSpeed() {
        return speed;
    }

    public float getTheoreticalSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public boolean hasSource() {
        return source != null;
    }

    public BlockPos getSource() {
        return source;
    }

    public void setSource(BlockPos source) {
        this.source = source == null ? null : source.immutable();
    }

    public void removeSource() {
        source = null;
        setSpeed(0);
    }

    public void attachKinetics() {
        if (level != null && !level.isClientSide()) {
            RotationPropagator.handleAdded(level, worldPosition, this);
        }
    }

    public void detachKinetics() {
        if (level != null && !level.isClientSide()) {
            RotationPropagator.handleRemoved(level, worldPosition, this);
        }
    }

    /** Speed multiplier toward a neighbour reached through a custom connection; 0 means no connection. */
    public float propagateRotationTo(KineticBlockEntity target, BlockState stateFrom, BlockState stateTo, BlockPos diff,
                                     boolean connectedViaAxes, boolean connectedViaCogs) {
        return 0;
    }

    public boolean isCustomConnection(KineticBlockEntity other, BlockState state, BlockState otherState) {
        return false;
    }

    /**
     * Always 0 here; Create's returns a tally of recent speed flickers.
     */
    public int getFlickerScore() {
        return 0;
    }

    public static float convertToDirection(float axisSpeed, Direction direction) {
        return direction.getAxisDirection() == Direction.AxisDirection.POSITIVE ? axisSpeed : -axisSpeed;
    }

    /** Rotations per minute to degrees per tick. */
    public static float convertToAngular(float speed) {
        return speed * 360 / 60 / 20;
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        tag.putFloat("Speed", speed);
        if (source != null) {
            tag.putLong("Source", source.asLong());
        }
        super.write(tag, registries, clientPacket);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        speed = tag.getFloat("Speed");
        source = tag.contains("Source") ? BlockPos.of(tag.getLong("Source")) : null;
        super.read(tag, registries, clientPacket);
    }
}
