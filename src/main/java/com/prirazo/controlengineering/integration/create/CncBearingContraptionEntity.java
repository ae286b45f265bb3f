/*
 * Contraption entity moved by a CNC bearing, with its pose made of a facing, a quarter-turn roll,
 * yaw and pitch in degrees, and offsets. setPose normalises the pose and places the entity at the
 * assembly anchor plus the offset displacement rotated by that pose. setPos rebuilds the bounding
 * box by rotating the contraption's bounds about the block centre. Each tick stores the previous
 * yaw and pitch for render interpolation. The tick also syncs the pose from the controlling
 * CncBearingBlockEntity, and tears the entity down after the controller has been missing or
 * invalid for a grace period. PoseRotation caches the matrices, Euler angles and quaternion for
 * one pose. The pose is saved under Cnc-prefixed NBT keys.
 */
package com.prirazo.controlengineering.integration.create;

import com.mojang.blaze3d.vertex.PoseStack;
import com.prirazo.controlengineering.ControlEngineering;
import com.prirazo.controlengineering.block.CncBearingBlockEntity;
import com.prirazo.controlengineering.component.cncbearing.CncBearingGeometry;
import com.prirazo.controlengineering.component.cncbearing.CncBearingMotion;
import com.prirazo.controlengineering.component.cncbearing.CncBearingOffsets;
import com.prirazo.controlengineering.integration.synaxis.physics.SynaxisPhysicsAccess;
import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.contraptions.ControlledContraptionEntity;
import com.simibubi.create.content.contraptions.IControlContraption;
import com.simibubi.create.content.contraptions.StructureTransform;
import com.verr1.synaxis.foundation.physics.BodyId;
import com.verr1.synaxis.foundation.physics.tracking.BodyBoundEntity;

import dev.engine_room.flywheel.lib.transform.TransformStack;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniond;
import org.joml.Quaternionf;

public class CncBearingContraptionEntity extends ControlledContraptionEntity implements BodyBoundEntity, CncBearingPayload {
    /**
     * Counted only while the controller position is loaded; with the limit of 20, teardown happens
     * on the 21st consecutive bad tick.
     */
    private static final int MISSING_CONTROLLER_GRACE_TICKS = 20;

    /**
     * Block position captured at assembly; every placement is this anchor plus the rotated
     * offsets.
     */
    private BlockPos assemblyAnchor = BlockPos.ZERO;
    private Direction facing = Direction.UP;
    private int roll;
    private double yaw;
    private double pitch;
    private double previousYaw;
    private double previousPitch;
    private CncBearingOffsets offsets = CncBearingOffsets.ZERO;
    private int missingControllerTicks;
    /**
     * False until the first setPose, which then seeds the previous yaw and pitch so the first
     * frame does not interpolate from zero.
     */
    private boolean poseInitialized;
    /**
     * Makes initializeCapturedContraption run at most once; it is also set on load so a saved
     * contraption is not initialised again.
     */
    private boolean captureInitialized;

    /**
     * Cache of the rotation for the current pose, rebuilt only when facing, roll, yaw or pitch
     * change.
     */
    private PoseRotation currentRotation;
    private PoseRotation interpolatedRotation;
    /**
     * Anchor and position applied by the last setPose, used to skip recomputing an unchanged pose.
     */
    private BlockPos poseAssemblyAnchor;
    private CncBearingGeometry.Vector poseAnchor;
    /**
     * Inputs and results of the bounds cache: the contraption bounds object, the rotation used,
     * the bounds rotated about the block centre, and that box moved to the world position.
     */
    private AABB boundsSource;
    private CncBearingGeometry.Rotation boundsRotation;
    private AABB rotatedBounds;
    private AABB worldBounds;
    /**
     * Position that worldBounds was last moved to.
     */
    private double boundsX;
    private double boundsY;
    private double boundsZ;

    public CncBearingContraptionEntity(EntityType<?> type, Level level) {
        super(type, level);
        // Rendering is not culled by the entity's bounding box.
        noCulling = true;
    }

    public static CncBearingContraptionEntity create(Level level, IControlContraption controller, Contraption contraption) {
        CncBearingContraptionEntity entity = new CncBearingContraptionEntity(
            ControlEngineering.CNC_BEARING_CONTRAPTION_ENTITY.get(), level
        );
        entity.controllerPos = controller.getBlockPosition().immutable();
        entity.contraption = contraption;
        entity.assemblyAnchor = contraption.anchor.immutable();
        // Starts exactly at the anchor; offsets are applied later by setPose.
        entity.setPos(entity.assemblyAnchor.getX(), entity.assemblyAnchor.getY(), entity.assemblyAnchor.getZ());
        return entity;
    }

    /**
     * Initializes the contraption from the neutral orientation, then restores the captured orientation.
     */
    public void initializeCapturedContraption() {
        if (captureInitialized) return;
        captureInitialized = true;
        Direction savedFacing = facing;
        int savedRoll = roll;
        double savedYaw = yaw;
        double savedPitch = pitch;
        CncBearingOffsets savedOffsets = offsets;
        // The contraption is initialised while at the neutral orientation with zero offsets, so it
        // is built in assembly orientation before the saved pose is put back.
        setPose(facing, roll, 0.0D, 0.0D, CncBearingOffsets.ZERO);
        setContraption(contraption);
        contraptionInitialize();
        setPose(savedFacing, savedRoll, savedYaw, savedPitch, savedOffsets);
        // Previous values equal the restored ones, so the first rendered frame does not sweep from
        // the neutral pose.
        previousYaw = yaw;
        previousPitch = pitch;
        prevAngle = angle;
    }

    public void rollbackAssembly() {
        if (!(level() instanceof ServerLevel) || getContraption() == null) return;
        // A removed entity is revived so disassembly can still run on it.
        if (isRemoved()) unsetRemoved();
        // Returns to the neutral orientation before disassembling, so disassembly starts from the
        // assembly orientation and not the current one.
        setPose(facing, roll, 0.0D, 0.0D, CncBearingOffsets.ZERO);
        contraptionInitialize();
        disassemble();
    }

    @Override public BlockPos originalAssemblyAnchor() { return assemblyAnchor; }
    @Override public ControlledContraptionEntity entity() { return this; }
    @Override public int roll() { return roll; }
    @Override public double yawDegrees() { return yaw; }
    @Override public double pitchDegrees() { return pitch; }
    @Override public double yawDegrees(float partialTicks) { return getYaw(partialTicks); }
    @Override public double pitchDegrees(float partialTicks) { return getPitch(partialTicks); }
    @Override public CncBearingOffsets offsets() { return offsets; }

    @Override
    public void setPose(Direction facing, int roll, double yawDegrees, double pitchDegrees, CncBearingOffsets offsets) {
        Direction nextFacing = facing == null ? Direction.UP : facing;
        // floorMod keeps roll within 0 to 3, for example -1 becomes 3 and 5 becomes 1.
        int nextRoll = Math.floorMod(roll, 4);
        // Non-finite angles become 0, and % keeps the sign, so -450 becomes -90 and 725 becomes 5.
        double nextYaw = finiteOrZero(yawDegrees) % 360.0D;
        double nextPitch = finiteOrZero(pitchDegrees) % 360.0D;
        CncBearingOffsets nextOffsets = CncBearingOffsets.finite(offsets);
        boolean unchanged = poseInitialized
            && this.facing == nextFacing
            && this.roll == nextRoll
            && yaw == nextYaw
            && pitch == nextPitch
            && this.offsets.equals(nextOffsets)
            && assemblyAnchor.equals(poseAssemblyAnchor);
        // Returns early only if, besides the pose, the position, the contraption bounds object and
        // the bounding box object are all unchanged; otherwise something else moved the entity, so
        // the placement is applied again.
        if (unchanged && poseAnchor != null && getX() == poseAnchor.x() && getY() == poseAnchor.y() && getZ() == poseAnchor.z() && getContraption() != null && boundsSource == getContraption().bounds && worldBounds != null && getBoundingBox() == worldBounds) {
            return;
        }
        this.facing = nextFacing;
        this.roll = nextRoll;
        this.yaw = nextYaw;
        this.pitch = nextPitch;
        this.offsets = nextOffsets;
        // The base class's angle mirrors yaw.
        angle = (float) yaw;
        if (!poseInitialized) {
            previousYaw = yaw;
            previousPitch = pitch;
            prevAngle = angle;
            poseInitialized = true;
        }
        // When only the surroundings changed, the cached anchor is reused; otherwise the offsets
        // are displaced using both the yaw-only rotation and the full rotation.
        CncBearingGeometry.Vector anchor = unchanged && poseAnchor != null
            ? poseAnchor
            : vector(assemblyAnchor).add(this.offsets.displacement(currentRotation().yawMatrix, currentRotation().matrix));
        setPos(anchor.x(), anchor.y(), anchor.z());
        // Recorded so the next call can tell whether the assembly anchor moved;
        // handleStallInformation clears it to force a recompute.
        poseAssemblyAnchor = assemblyAnchor;
        poseAnchor = anchor;
    }

    /** Sets the pose with no roll. */
    public void setPose(
        Direction facing,
        double yawDegrees,
        double pitchDegrees,
        CncBearingGeometry.Vector selfOffset,
        CncBearingGeometry.Vector companionOffset
    ) {
        setPose(facing, 0, yawDegrees, pitchDegrees, selfOffset, companionOffset);
    }

    @Override
    protected void tickContraption() {
        // Saved before the controller sync can change the pose, so rendering interpolates from
        // last tick's values to this tick's.
        previousYaw = yaw;
        previousPitch = pitch;
        prevAngle = angle;
        // An unloaded or unknown controller is not counted, so the entity waits without limit.
        if (controllerPos == null || !level().isLoaded(controllerPos)) {
            missingControllerTicks = 0;
        } else if (!(getController() instanceof CncBearingBlockEntity controller) || !controller.isValid()) {
            missingControllerTicks++;
            if (missingControllerTicks > MISSING_CONTROLLER_GRACE_TICKS) {
                // On the server, the entity disassembles only once its anchor is loaded; until
                // then it returns early each tick and tries again. On the client, it is simply
                // discarded.
                if (level() instanceof ServerLevel serverLevel) {
                    if (serverLevel.isLoaded(assemblyAnchor)) disassemble();
                } else {
                    discard();
                }
                return;
            }
        } else {
            missingControllerTicks = 0;
            // If the controller already holds a different contraption, this one is discarded as a
            // duplicate.
            if (controller.hasAttachedContraptionOtherThan(this)) {
                discard();
                return;
            }
            if (!controller.isAttachedTo(this)) controller.attach(this);
            // Attaches itself if needed, then takes its pose from the controller.
            controller.syncContraptionPose(this);
        }
        // Signed shortest yaw change over this tick, so a crossing of 0/360 is not seen as a
        // near-full turn.
        angleDelta = (float) CncBearingMotion.shortestDelta(previousYaw, yaw);
        tickActors();
    }

    @Override public float getAngle(float partialTicks) { return (float) getYaw(partialTicks); }

    private double getYaw(float partialTicks) { return interpolate(previousYaw, yaw, partialTicks); }
    public double getPitch(float partialTicks) { return interpolate(previousPitch, pitch, partialTicks); }

    public Vec3 applyRotation(Vec3 position, float partialTicks) {
        return vec3(rotationData(partialTicks).matrix.apply(vector(position)));
    }
    public Vec3 reverseRotation(Vec3 position, float partialTicks) {
        return vec3(rotationData(partialTicks).matrix.reverse(vector(position)));
    }

    private PoseRotation currentRotation() {
        if (currentRotation == null || !currentRotation.matches(facing, roll, yaw, pitch)) {
            currentRotation = new PoseRotation(facing, roll, yaw, pitch);
        }
        return currentRotation;
    }

    /**
     * Uses the current rotation when no blending is needed or the blended angles equal the current
     * ones. Otherwise a separate cache is used, so the current rotation is not overwritten.
     */
    private PoseRotation rotationData(float partialTicks) {
        PoseRotation current = currentRotation();
        if (partialTicks == 1.0f || (previousYaw == yaw && previousPitch == pitch)) return current;
        double interpolatedYaw = getYaw(partialTicks);
        double interpolatedPitch = getPitch(partialTicks);
        if (current.matches(facing, roll, interpolatedYaw, interpolatedPitch)) return current;
        if (interpolatedRotation == null || !interpolatedRotation.matches(facing, roll, interpolatedYaw, interpolatedPitch)) {
            interpolatedRotation = new PoseRotation(facing, roll, interpolatedYaw, interpolatedPitch);
        }
        return interpolatedRotation;
    }

    @Override
    public AbstractContraptionEntity.ContraptionRotationState getRotationState() {
        PoseRotation rotation = currentRotation();
        // Base-class rotation state built from the full matrix and its lazily computed ZYX Euler
        // angles.
        return CncBearingRotation.rotationState(rotation.matrix, rotation.euler());
    }

    @Override
    public void applyLocalTransforms(PoseStack stack, float partialTicks) {
        // Rotation happens about the block centre: the stack is centred, rotated, then shifted
        // back.
        TransformStack.of(stack).nudge(getId());
        TransformStack.of(stack).center();
        stack.mulPose(rotationData(partialTicks).quaternion());
        TransformStack.of(stack).uncenter();
    }

    @Override
    public void setPos(double x, double y, double z) {
        super.setPos(x, y, z);
        // Bounds are skipped until a contraption with bounds exists and facing is set; facing is
        // still null if setPos runs during superclass construction, before field initialisers.
        if (getContraption() == null || getContraption().bounds == null || facing == null) return;
        AABB source = getContraption().bounds;
        CncBearingGeometry.Rotation rotation = currentRotation().matrix;
        // Corners are shifted by -0.5 to rotate about the block centre, then shifted back. For
        // example, a 0..1 cube stays 0..1 under any quarter turn.
        if (rotatedBounds == null || boundsSource != source || boundsRotation != rotation) {
            CncBearingGeometry.Bounds bounds = rotation.bounds(
                new CncBearingGeometry.Vector(source.minX - 0.5d, source.minY - 0.5d, source.minZ - 0.5d),
                new CncBearingGeometry.Vector(source.maxX - 0.5d, source.maxY - 0.5d, source.maxZ - 0.5d)
            );
            rotatedBounds = new AABB(
                bounds.min().x() + 0.5d, bounds.min().y() + 0.5d, bounds.min().z() + 0.5d,
                bounds.max().x() + 0.5d, bounds.max().y() + 0.5d, bounds.max().z() + 0.5d
            );
            boundsSource = source;
            boundsRotation = rotation;
            // Forces the world box to be rebuilt from the new rotated bounds.
            worldBounds = null;
        }
        if (worldBounds == null || boundsX != x || boundsY != y || boundsZ != z) {
            worldBounds = rotatedBounds.move(x, y, z);
            boundsX = x;
            boundsY = y;
            boundsZ = z;
        }
        // The same box object is kept, which lets the identity check in setPose detect an
        // unchanged box.
        setBoundingBox(worldBounds);
    }

    /**
     * The disassembly transform keeps the assembly anchor with no rotation.
     */
    @Override protected StructureTransform makeStructureTransform() { return new StructureTransform(assemblyAnchor, 0f, 0f, 0f); }
    @Override protected float getStalledAngle() { return (float) yaw; }
    /**
     * Sets the position without touching bounds, and gives yaw and its previous value the stalled
     * angle. Clearing poseAssemblyAnchor forces the next setPose to place the entity again.
     */
    @Override protected void handleStallInformation(double x, double y, double z, float angle) {
        setPosRaw(x, y, z);
        prevAngle = angle;
        this.angle = angle;
        yaw = previousYaw = angle;
        previousPitch = pitch;
        poseAssemblyAnchor = null;
    }

    @Override
    public Optional<BodyId> trackingBody() {
        // The body is looked up at the controller position, and only on the server.
        return controllerPos == null || !(level() instanceof ServerLevel level)
            ? Optional.empty()
            : new SynaxisPhysicsAccess(level).bodyAt(controllerPos);
    }

    @Override
    protected void writeAdditional(CompoundTag tag, HolderLookup.Provider registries, boolean spawnPacket) {
        super.writeAdditional(tag, registries, spawnPacket);
        tag.putLong("CncAssemblyAnchor", assemblyAnchor.asLong());
        // Facing is stored as its 3D data value and restored with from3DDataValue.
        tag.putInt("CncFacing", facing.get3DDataValue());
        tag.putInt("CncRoll", roll);
        tag.putDouble("CncYaw", yaw);
        tag.putDouble("CncPitch", pitch);
        writeOffset(tag, "CncSelf", offsets.self());
        writeOffset(tag, "CncYawCompanion", offsets.yawCompanion());
        writeOffset(tag, "CncPitchCompanion", offsets.pitchCompanion());
    }

    @Override
    protected void readAdditional(CompoundTag tag, boolean spawnPacket) {
        super.readAdditional(tag, spawnPacket);
        captureInitialized = true;
        // Without a saved anchor, the contraption's anchor is used, or else the current block
        // position.
        assemblyAnchor = tag.contains("CncAssemblyAnchor")
            ? BlockPos.of(tag.getLong("CncAssemblyAnchor"))
            : getContraption() != null ? getContraption().anchor.immutable() : blockPosition();
        facing = tag.contains("CncFacing") ? Direction.from3DDataValue(tag.getInt("CncFacing")) : Direction.UP;
        // Cleared so setPose cannot short-circuit and re-seeds the previous yaw and pitch from the
        // loaded pose.
        poseInitialized = false;
        setPose(facing, tag.getInt("CncRoll"), tag.getDouble("CncYaw"), tag.getDouble("CncPitch"),
            new CncBearingOffsets(
                readOffset(tag, "CncSelf"),
                readOffset(tag, "CncYawCompanion"),
                readOffset(tag, "CncPitchCompanion")));
        missingControllerTicks = 0;
    }

    /**
     * Immutable rotation data for one facing, roll, yaw and pitch, with Euler angles and
     * quaternion computed on first use.
     */
    private static final class PoseRotation {
        private final Direction facing;
        private final int roll;
        private final double yaw;
        private final double pitch;
        private final CncBearingGeometry.Rotation matrix;
        private final CncBearingGeometry.Rotation yawMatrix;
        private CncBearingGeometry.Vector euler;
        private Quaternionf quaternion;

        private PoseRotation(Direction facing, int roll, double yaw, double pitch) {
            this.facing = facing;
            this.roll = roll;
            this.yaw = yaw;
            this.pitch = pitch;
            // Full yaw-and-pitch rotation, plus a yaw-only rotation used when displacing offsets.
            this.matrix = CncBearingGeometry.rotation(basis(), yaw, pitch);
            this.yawMatrix = CncBearingGeometry.rotation(basis(), yaw, 0.0D);
        }
        private CncBearingGeometry.Basis basis() {
            return CncBearingGeometry.basis(facing.getStepX(), facing.getStepY(), facing.getStepZ(), roll);
        }
        private boolean matches(Direction facing, int roll, double yaw, double pitch) {
            return this.facing == facing && this.roll == roll
                && this.yaw == yaw && this.pitch == pitch;
        }
        private CncBearingGeometry.Vector euler() {
            if (euler == null) euler = matrix.eulerZYX();
            return euler;
        }
        private Quaternionf quaternion() {
            if (quaternion == null) {
                CncBearingGeometry.Basis basis = basis();
                // Composes a yaw rotation about the basis's y axis with a pitch rotation about its
                // x axis.
                quaternion = new Quaterniond()
                    .rotateAxis(Math.toRadians(yaw % 360.0D), basis.y().x(), basis.y().y(), basis.y().z())
                    .rotateAxis(Math.toRadians(pitch % 360.0D), basis.x().x(), basis.x().y(), basis.x().z())
                    .get(new Quaternionf());
            }
            return quaternion;
        }
    }

    private static double interpolate(double previous, double current, float partialTicks) {
        // Wraps the difference into -180..180 before blending. For example, previous 350 and
        // current 10 give (-340 % 360) = -340, then +540 = 200, %360 = 200, -180 = 20, so half a
        // tick yields 360.
        double delta = (((current - previous) % 360.0d) + 540.0d) % 360.0d - 180.0d;
        return previous + partialTicks * delta;
    }

    /**
     * NaN and infinities become 0.
     */
    private static double finiteOrZero(double value) { return Double.isFinite(value) ? value : 0.0D; }

    private static CncBearingGeometry.Vector vector(Vec3 value) {
        return new CncBearingGeometry.Vector(value.x, value.y, value.z);
    }
    private static CncBearingGeometry.Vector vector(BlockPos value) {
        return new CncBearingGeometry.Vector(value.getX(), value.getY(), value.getZ());
    }
    private static Vec3 vec3(CncBearingGeometry.Vector value) { return new Vec3(value.x(), value.y(), value.z()); }
    private static void writeOffset(CompoundTag tag, String prefix, CncBearingGeometry.Vector value) {
        tag.putDouble(prefix + "X", value.x());
        tag.putDouble(prefix + "Y", value.y());
        tag.putDouble(prefix + "Z", value.z());
    }
    /**
     * Missing keys read as 0, and any non-finite component makes the whole offset zero.
     */
    private static CncBearingGeometry.Vector readOffset(CompoundTag tag, String prefix) {
        return finiteOffset(new CncBearingGeometry.Vector(
            tag.getDouble(prefix + "X"), tag.getDouble(prefix + "Y"), tag.getDouble(prefix + "Z")));
    }
    private static CncBearingGeometry.Vector finiteOffset(CncBearingGeometry.Vector value) {
        return value != null && value.finite() ? value : CncBearingGeometry.Vector.ZERO;
    }
}
