// Stand-in for Create Big Cannons' rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity: only what control_engineering calls, written from its calls.
package rbasamoyai.createbigcannons.cannon_control.contraption;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.StructureTransform;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import rbasamoyai.createbigcannons.cannon_control.ControlPitchContraption;

/** A mounted contraption aimed by yaw (about y) and pitch (about its horizontal axis), in degrees. */
public class PitchOrientedContraptionEntity extends AbstractContraptionEntity {
    protected float yaw;
    protected float pitch;
    protected float prevYaw;
    protected float prevPitch;
    protected Direction initialOrientation = Direction.NORTH;

    public PitchOrientedContraptionEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public void setInitialOrientation(Direction orientation) {
        this.initialOrientation = orientation;
    }

    public Direction getInitialOrientation() {
        return initialOrientation;
    }

    public ControlPitchContraption getController() {
        // Always null in this stub; Create Big Cannons looks up the controller the entity is
        // attached to.
        return null;
    }

    /**
     * Both limits are fixed at 90 degrees here, whereas Create Big Cannons takes them from the
     * mounted contraption.
     */
    public float maximumDepression() {
        return 90;
    }

    public float maximumElevation() {
        return 90;
    }

    /**
     * Does nothing here; in Create Big Cannons this fires the mounted cannon.
     */
    public void tryFiringShot() {
    }

    @Override
    protected void tickContraption() {
        prevYaw = yaw;
        prevPitch = pitch;
        tickActors();
    }

    private float lerp(float previous, float current, float partialTicks) {
        return previous + (current - previous) * partialTicks;
    }

    @Override
    public Vec3 applyRotation(Vec3 localPos, float partialTicks) {
        Vec3 pitched = localPos.xRot((float) Math.toRadians(lerp(prevPitch, pitch, partialTicks)));
        return pitched.yRot((float) Math.toRadians(-lerp(prevYaw, yaw, partialTicks)));
    }

    @Override
    public Vec3 reverseRotation(Vec3 localPos, float partialTicks) {
        Vec3 unyawed = localPos.yRot((float) Math.toRadians(lerp(prevYaw, yaw, partialTicks)));
        return unyawed.xRot((float) Math.toRadians(-lerp(prevPitch, pitch, partialTicks)));
    }

    @Override
    public void applyLocalTransforms(PoseStack poseStack, float partialTicks) {
    }

    @Override
    protected StructureTransform makeStructureTransform() {
        BlockPos anchor = contraption != null && contraption.anchor != null ? contraption.anchor : blockPosition();
        return new StructureTransform(anchor, 0, 0, 0);
    }

    @Override
    protected float getStalledAngle() {
        return yaw;
    }

    @Override
    protected void handleStallInformation(double x, double y, double z, float angle) {
        setPosRaw(x, y, z);
        yaw = prevYaw = angle;
    }

    @Override
    protected void writeAdditional(CompoundTag tag, HolderLookup.Provider registries, boolean spawnPacket) {
        super.writeAdditional(tag, registries, spawnPacket);
        tag.putFloat("Yaw", yaw);
        tag.putFloat("Pitch", pitch);
        tag.putInt("InitialOrientation", initialOrientation.get3DDataValue());
    }

    @Override
    protected void readAdditional(CompoundTag tag, boolean spawnPacket) {
        super.readAdditional(tag, spawnPacket);
        yaw = prevYaw = tag.getFloat("Yaw");
        pitch = prevPitch = tag.getFloat("Pitch");
        if (tag.contains("InitialOrientation")) {
            initialOrientation = Direction.from3DDataValue(tag.getInt("InitialOrientation"));
        }
    }
}
