// Stand-in for Create's com.simibubi.create.content.contraptions.ControlledContraptionEntity: only what control_engineering calls, written from its calls.
package com.simibubi.create.content.contraptions;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A contraption turned about one axis by a controller block. */
public class ControlledContraptionEntity extends AbstractContraptionEntity {
    protected BlockPos controllerPos;
    protected Direction.Axis rotationAxis;
    protected float prevAngle;
    protected float angle;
    protected float angleDelta;

    public ControlledContraptionEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public void setRotationAxis(Direction.Axis rotationAxis) {
        this.rotationAxis = rotationAxis;
    }

    public Direction.Axis getRotationAxis() {
        return rotationAxis;
    }

    public float getAngle(float partialTicks) {
        return partialTicks == 1.0f ? angle : prevAngle + (angle - prevAngle) * partialTicks;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public IControlContraption getController() {
        if (controllerPos == null || !level().isLoaded(controllerPos)) {
            return null;
        }
        return level().getBlockEntity(controllerPos) instanceof IControlContraption controller ? controller : null;
    }

    @Override
    protected void tickContraption() {
        angleDelta = angle - prevAngle;
        prevAngle = angle;
        tickActors();
        IControlContraption controller = getController();
        // A missing controller leaves the entity in place in this stub; Create discards the entity
        // when its controller is gone.
        if (controller != null && !controller.isAttachedTo(this)) {
            controller.attach(this);
        }
    }

    @Override
    public Vec3 applyRotation(Vec3 localPos, float partialTicks) {
        return rotate(localPos, getAngle(partialTicks));
    }

    @Override
    public Vec3 reverseRotation(Vec3 localPos, float partialTicks) {
        return rotate(localPos, -getAngle(partialTicks));
    }

    private Vec3 rotate(Vec3 vec, float degrees) {
        if (rotationAxis == null) {
            return vec;
        }
        double radians = Math.toRadians(degrees);
        double sin = Math.sin(radians);
        double cos = Math.cos(radians);
        return switch (rotationAxis) {
            case X -> new Vec3(vec.x, vec.y * cos - vec.z * sin, vec.y * sin + vec.z * cos);
            case Y -> new Vec3(vec.x * cos + vec.z * sin, vec.y, -vec.x * sin + vec.z * cos);
            case Z -> new Vec3(vec.x * cos - vec.y * sin, vec.x * sin + vec.y * cos, vec.z);
        };
    }

    @Override
    public ContraptionRotationState getRotationState() {
        ContraptionRotationState state = new ContraptionRotationState();
        if (rotationAxis == Direction.Axis.X) {
            state.xRotation = angle;
        } else if (rotationAxis == Direction.Axis.Z) {
            state.zRotation = angle;
        } else {
            state.yRotation = angle;
        }
        return state;
    }

    /**
     * Leaves the pose stack untouched in this stub, unlike Create, which rotates it about the axis
     * by the current angle.
     */
    @Override
    public void applyLocalTransforms(PoseStack matrixStack, float partialTicks) {
    }

    @Override
    protected StructureTransform makeStructureTransform() {
        BlockPos offset = contraption != null && contraption.anchor != null ? contraption.anchor : blockPosition();
        float snapped = Math.round(angle / 90f) * 90f;
        return new StructureTransform(offset,
                rotationAxis == Direction.Axis.X ? snapped : 0,
                rotationAxis == Direction.Axis.Y ? snapped : 0,
                rotationAxis == Direction.Axis.Z ? snapped : 0);
    }

    @Override
    protected float getStalledAngle() {
        return angle;
    }

    @Override
    protected void handleStallInformation(double x, double y, double z, float angle) {
        setPosRaw(x, y, z);
        this.angle = this.prevAngle = angle;
    }

    @Override
    protected void writeAdditional(CompoundTag tag, HolderLookup.Provider registries, boolean spawnPacket) {
        super.writeAdditional(tag, registries, spawnPacket);
        tag.putFloat("Angle", angle);
        if (rotationAxis != null) {
            tag.putInt("Axis", rotationAxis.ordinal());
        }
        if (controllerPos != null) {
            tag.putLong("Controller", controllerPos.asLong());
        }
    }

    @Override
    protected void readAdditional(CompoundTag tag, boolean spawnPacket) {
        super.readAdditional(tag, spawnPacket);
        angle = prevAngle = tag.getFloat("Angle");
        rotationAxis = tag.contains("Axis") ? Direction.Axis.values()[tag.getInt("Axis")] : null;
        controllerPos = tag.contains("Controller") ? BlockPos.of(tag.getLong("Controller")) : null;
    }
}
