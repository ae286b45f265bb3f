/*
 * Carries a Create Big Cannons mounted cannon on a CNC bearing, placing and rotating it from a
 * pose (facing, roll, yaw, pitch) plus offsets rather than from a cannon mount. Assembly calls
 * prepareCapture, then setPose, then initializeCapturedContraption. After that, each tick pulls
 * the pose and fire input from the bearing block entity. The server publishes the pose through a
 * synced compound tag, and clients apply it in onSyncedDataUpdated. The currentTransform flag
 * makes rotations requested during cannon logic use the full-tick rotation. If the bearing is
 * absent from a loaded position for more than 20 ticks, the server disassembles the cannon.
 */
package com.prirazo.controlengineering.integration.cbc;

import com.mojang.blaze3d.vertex.PoseStack;
import com.prirazo.controlengineering.block.CncBearingBlockEntity;
import com.prirazo.controlengineering.component.cncbearing.CncBearingGeometry;
import com.prirazo.controlengineering.component.cncbearing.CncBearingOffsets;
import com.prirazo.controlengineering.integration.create.CncBearingPayload;
import com.prirazo.controlengineering.integration.create.CncBearingPose;
import com.prirazo.controlengineering.integration.create.CncBearingRotation;
import com.prirazo.controlengineering.integration.synaxis.physics.SynaxisPhysicsAccess;
import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.StructureTransform;
import com.verr1.synaxis.foundation.physics.BodyId;
import com.verr1.synaxis.foundation.physics.tracking.BodyBoundEntity;

import dev.engine_room.flywheel.lib.transform.TransformStack;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import rbasamoyai.createbigcannons.cannon_control.ControlPitchContraption;
import rbasamoyai.createbigcannons.cannon_control.contraption.AbstractMountedCannonContraption;
import rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity;

public class CbcBearingContraptionEntity extends PitchOrientedContraptionEntity
    implements CncBearingPayload, BodyBoundEntity {

  /**
   * Synced copy of the tag built by writePose. The default empty tag means no pose has been
   * published yet, and clients skip it.
   */
  private static final EntityDataAccessor<CompoundTag> BEARING_POSE = SynchedEntityData.defineId(
      CbcBearingContraptionEntity.class, EntityDataSerializers.COMPOUND_TAG);
  /**
   * Counted only while the bearing position is loaded. Disassembly starts on the 21st consecutive
   * tick without a valid bearing.
   */
  private static final int MISSING_CONTROLLER_GRACE_TICKS = 20;

  private final CncBearingPose pose = new CncBearingPose();
  private final CbcBearingController controller = new CbcBearingController(this);

  private BlockPos bearingPos = BlockPos.ZERO;
  private BlockPos assemblyAnchor = BlockPos.ZERO;
  private CncBearingOffsets offsets = CncBearingOffsets.ZERO;
  /**
   * Contraption block bounds in the contraption's own frame, grown by one block; setPos rotates
   * them into the world bounding box.
   */
  private AABB localBounds;
  private boolean captureInitialized;
  /**
   * Set while readPose runs, so the nested setPose does not write the synced tag back.
   */
  private boolean applyingNetworkPose;
  /**
   * True only while the cannon ticks, fires or handles redstone, and cleared in finally blocks. It
   * makes applyRotation and reverseRotation use blend 1 instead of partialTicks.
   */
  private boolean currentTransform;
  /**
   * False until updateFireInput first reaches the cannon, and reset on load, so the first fire
   * update is never filtered out.
   */
  private boolean fireInputInitialized;
  private boolean firePowered;
  private int missingControllerTicks;

  public CbcBearingContraptionEntity(EntityType<?> type, Level level) {
    super(type, level);
    // Lets the renderer draw the entity without frustum culling against its bounding box.
    this.noCulling = true;
  }

  @Override
  protected void defineSynchedData(SynchedEntityData.Builder builder) {
    super.defineSynchedData(builder);
    builder.define(BEARING_POSE, new CompoundTag());
  }

  /**
   * Adopts the cannon as the contraption without initializing it. Bounds are rebuilt before
   * setPose because setPose ends in setPos, which needs localBounds. The pose starts facing up
   * with zero angles, and callers override it afterwards.
   */
  void prepareCapture(BlockPos controllerPos, AbstractMountedCannonContraption cannon) {
    this.bearingPos = controllerPos.immutable();
    this.assemblyAnchor = cannon.anchor.immutable();
    this.contraption = cannon;
    this.setInitialOrientation(cannon.initialOrientation());
    rebuildLocalBounds();
    setPose(Direction.UP, 0, 0.0, 0.0, CncBearingOffsets.ZERO);
  }

  /**
   * Runs at most once per entity; readAdditional also sets the flag, so loaded entities skip it.
   * snapInterpolation stops the first frame from blending from an earlier pose.
   */
  void initializeCapturedContraption() {
    if (captureInitialized) {
      return;
    }
    captureInitialized = true;
    setContraption(contraption);
    contraptionInitialize();
    updatePosition();
    pose.snapInterpolation();
  }

  /**
   * Undoes a capture after the blocks have left the world. It revives a removed entity so
   * disassemble can still place the blocks back. It does nothing on clients or without a
   * contraption.
   */
  void rollbackAssembly() {
    if (contraption == null || !(level() instanceof ServerLevel)) {
      return;
    }
    if (isRemoved()) {
      unsetRemoved();
    }
    initializeCapturedContraption();
    disassemble();
  }


  @Override
  public AbstractContraptionEntity entity() {
    return this;
  }

  @Override
  public boolean isCannon() {
    return true;
  }

  @Override
  public BlockPos originalAssemblyAnchor() {
    return assemblyAnchor;
  }

  public BlockPos controllerBlockPos() {
    return bearingPos;
  }

  @Override
  public int roll() {
    return pose.roll();
  }

  @Override
  public double yawDegrees() {
    return pose.yaw();
  }

  @Override
  public double pitchDegrees() {
    return pose.pitch();
  }

  @Override
  public double yawDegrees(float partialTicks) {
    return pose.yaw(partialTicks);
  }

  @Override
  public double pitchDegrees(float partialTicks) {
    return pose.pitch(partialTicks);
  }

  @Override
  public CncBearingOffsets offsets() {
    return offsets;
  }

  /**
   * Returns the bearing only if its position is loaded, holds a CncBearingBlockEntity and that
   * entity reports isValid; otherwise null, which tickContraption counts toward the grace period.
   */
  CncBearingBlockEntity bearing() {
    return level().isLoaded(bearingPos) && level().getBlockEntity(
        bearingPos) instanceof CncBearingBlockEntity bearing && bearing.isValid() ? bearing : null;
  }

  /**
   * Hides the controller whenever the bearing is unavailable, so callers get null instead of a
   * controller that would forward to nothing.
   */
  public ControlPitchContraption getController() {
    return bearing() == null ? null : controller;
  }

  public boolean startRiding(Entity vehicle, boolean force) {
    return false;
  }

  @Override
  public boolean canControlRotation() {
    return contraption instanceof AbstractMountedCannonContraption cannon
        && cannon.canBeTurnedByController(controller);
  }

  public float maximumDepression() {
    return 180.0F;
  }

  public float maximumElevation() {
    return 180.0F;
  }

  /**
   * Non-finite offsets go through CncBearingOffsets.finite. Yaw and pitch are mirrored into the
   * inherited fields and entity rotation before the entity is moved. Only the server publishes,
   * and not while readPose is applying a received pose.
   */
  @Override
  public void setPose(
      Direction facing,
      int roll,
      double yawDegrees,
      double pitchDegrees,
      CncBearingOffsets offsets) {
    pose.set(facing, roll, yawDegrees, pitchDegrees);
    this.offsets = CncBearingOffsets.finite(offsets);
    this.yaw = (float) pose.yaw();
    this.pitch = (float) pose.pitch();
    setYRot(yaw);
    setXRot(pitch);
    updatePosition();
    if (!level().isClientSide && !applyingNetworkPose) {
      entityData.set(BEARING_POSE, writePose());
    }
  }

  /**
   * pose is a final field, so it can be null only before field initializers run, for example
   * during superclass construction. Position is the anchor block corner plus the offset
   * displacement for the current basis, yaw and pitch.
   */
  private void updatePosition() {
    if (pose == null || assemblyAnchor == null || offsets == null) {
      return;
    }
    CncBearingGeometry.Vector anchor = vector(assemblyAnchor);
    CncBearingGeometry.Vector position = anchor.add(
        offsets.displacement(pose.basis(), pose.yaw(), pose.pitch()));
    setPos(position.x(), position.y(), position.z());
  }

  /**
   * beginTick and prevYaw/prevPitch record the previous tick for interpolation before any change.
   * An unloaded bearing position resets the counter instead of counting toward disassembly.
   */
  protected void tickContraption() {
    pose.beginTick();
    prevYaw = yaw;
    prevPitch = pitch;
    CncBearingBlockEntity owner = bearing();
    if (owner == null) {
      if (!level().isLoaded(bearingPos)) {
        missingControllerTicks = 0;
        return;
      }
      missingControllerTicks++;
      if (missingControllerTicks > MISSING_CONTROLLER_GRACE_TICKS && !level().isClientSide
          && canDisassemble()) {
        disassemble();
      }
      return;
    }
    missingControllerTicks = 0;
    // Another contraption already holds this bearing, so this entity removes itself without
    // putting its blocks back.
    if (owner.hasAttachedContraptionOtherThan(this)) {
      discard();
      return;
    }
    if (!owner.isAttachedTo(this)) {
      owner.attachPayload(this);
    }
    owner.syncContraptionPose(this);
    if (!(contraption instanceof AbstractMountedCannonContraption cannon)) {
      return;
    }
    owner.syncCannonFireInput(this);
    // Restores the anchor before the cannon tick, because readPose may have changed
    // assemblyAnchor.
    contraption.anchor = assemblyAnchor;
    currentTransform = true;
    // try/finally clears the flag even if the cannon tick throws.
    try {
      cannon.tick(level(), this);
    } finally {
      currentTransform = false;
    }
    tickActors();
    // Re-reads yaw and pitch from the pose, overwriting any change the cannon tick or actors made
    // to those fields.
    yaw = (float) pose.yaw();
    pitch = (float) pose.pitch();
    updatePosition();
  }

  @Override
  public void updateFireInput(boolean powered, boolean risingEdge) {
    if (!(level() instanceof ServerLevel serverLevel)
        || bearing() == null
        || !(contraption instanceof AbstractMountedCannonContraption cannon)) {
      return;
    }
    boolean changed = fireInputInitialized && firePowered != powered;
    if (!risingEdge && fireInputInitialized && !changed) {
      return;
    }

    // Pulls the latest pose first, so cannon logic sees the bearing's current orientation.
    bearing().syncContraptionPose(this);
    currentTransform = true;
    try {
      if (risingEdge) {
        cannon.onRedstoneUpdate(serverLevel, this, true, 15, controller);
        if (!powered) {
          cannon.onRedstoneUpdate(serverLevel, this, true, 0, controller);
        }
      } else {
        cannon.onRedstoneUpdate(
            serverLevel,
            this,
            changed && !powered,
            powered ? 15 : 0,
            controller);
      }
      firePowered = powered;
      fireInputInitialized = true;
    } finally {
      currentTransform = false;
    }
  }

  /**
   * Same preconditions and pose sync as updateFireInput, but fires once unconditionally.
   */
  public void tryFiringShot() {
    if (!(level() instanceof ServerLevel serverLevel)
        || bearing() == null
        || !(contraption instanceof AbstractMountedCannonContraption cannon)) {
      return;
    }
    bearing().syncContraptionPose(this);
    currentTransform = true;
    try {
      cannon.fireShot(serverLevel, this);
    } finally {
      currentTransform = false;
    }
  }

  /**
   * Rotates a local vector by the pose rotation at the blend factor; reverseRotation applies the
   * inverse.
   */
  public Vec3 applyRotation(Vec3 local, float partialTicks) {
    float blend = currentTransform ? 1.0F : partialTicks;
    return vec3(pose.rotation(blend).apply(vector(local)));
  }

  public Vec3 reverseRotation(Vec3 local, float partialTicks) {
    float blend = currentTransform ? 1.0F : partialTicks;
    return vec3(pose.rotation(blend).reverse(vector(local)));
  }

  public AbstractContraptionEntity.ContraptionRotationState getRotationState() {
    return CncBearingRotation.rotationState(
        pose.facing(),
        pose.roll(),
        pose.yaw(),
        pose.pitch());
  }

  /**
   * Nudges by entity id, then rotates about the block center by the interpolated pose quaternion.
   */
  public void applyLocalTransforms(PoseStack poseStack, float partialTicks) {
    TransformStack.of(poseStack).nudge(getId()).center();
    poseStack.mulPose(pose.quaternion(partialTicks));
    TransformStack.of(poseStack).uncenter();
  }

  /**
   * The entity position already equals the anchor plus offsets, as set by updatePosition.
   */
  public Vec3 getAnchorVec() {
    return position();
  }

  public Vec3 getPrevAnchorVec() {
    return getPrevPositionVec();
  }

  public float getViewYRot(float partialTicks) {
    return pose == null ? 0.0F : (float) pose.yaw(partialTicks);
  }

  public float getViewXRot(float partialTicks) {
    return pose == null ? 0.0F : (float) pose.pitch(partialTicks);
  }

  /**
   * Once captured, incoming position interpolation is ignored, because clients derive the position
   * from the synced pose.
   */
  @Override
  public void lerpTo(double x, double y, double z, float yRot, float xRot, int steps) {
    if (pose == null || !captureInitialized) {
      super.lerpTo(x, y, z, yRot, xRot, steps);
    }
  }

  @Override
  public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
    super.onSyncedDataUpdated(key);
    if (BEARING_POSE.equals(key) && pose != null) {
      CompoundTag data = entityData.get(BEARING_POSE);
      if (!data.isEmpty()) {
        readPose(data);
      }
    }
  }

  /**
   * Starts from the origin block's box, unions each block's box, then inflates by one. Example:
   * blocks at (0,0,0) and (0,2,0) give x 0..1, y 0..3, z 0..1, then x -1..2, y -1..4, z -1..2.
   */
  private void rebuildLocalBounds() {
    AABB result = new AABB(BlockPos.ZERO);
    if (contraption != null) {
      for (BlockPos block : contraption.getBlocks().keySet()) {
        result = result.minmax(new AABB(block));
      }
    }
    localBounds = result.inflate(1.0);
  }

  /**
   * Bounds are shifted by -0.5, rotated with the full-tick rotation, shifted back and moved to the
   * position, so the rotation turns about the block center. The null checks cover calls made
   * before fields are set.
   */
  @Override
  public void setPos(double x, double y, double z) {
    super.setPos(x, y, z);
    if (pose == null || localBounds == null) {
      return;
    }
    CncBearingGeometry.Rotation rotation = pose.rotation(1.0F);
    CncBearingGeometry.Bounds bounds = rotation.bounds(
        new CncBearingGeometry.Vector(
            localBounds.minX - 0.5,
            localBounds.minY - 0.5,
            localBounds.minZ - 0.5),
        new CncBearingGeometry.Vector(
            localBounds.maxX - 0.5,
            localBounds.maxY - 0.5,
            localBounds.maxZ - 0.5));
    setBoundingBox(new AABB(
        bounds.min().x() + 0.5,
        bounds.min().y() + 0.5,
        bounds.min().z() + 0.5,
        bounds.max().x() + 0.5,
        bounds.max().y() + 0.5,
        bounds.max().z() + 0.5).move(x, y, z));
  }

  /**
   * Requires every block's world position, anchor plus local offset, to be loaded. With no
   * contraption it returns false.
   */
  @Override
  public boolean canDisassemble() {
    if (contraption == null) {
      return false;
    }
    for (BlockPos block : contraption.getBlocks().keySet()) {
      if (!level().isLoaded(assemblyAnchor.offset(block))) {
        return false;
      }
    }
    return true;
  }

  @Override
  public void disassemble() {
    // On the server, disassembly is refused unless every block position is loaded. The cannon
    // writes its NBT before the superclass places the blocks.
    if (!level().isClientSide && (!canDisassemble() || contraption == null)) {
      return;
    }
    if (contraption instanceof AbstractMountedCannonContraption cannon) {
      cannon.writeNBT(level().registryAccess(), false);
    }
    super.disassemble();
  }

  /**
   * Zero rotation angles, so blocks return at the assembly anchor in their captured orientation.
   */
  public StructureTransform makeStructureTransform() {
    return new StructureTransform(assemblyAnchor, 0.0F, 0.0F, 0.0F);
  }

  protected float getStalledAngle() {
    return (float) pose.yaw();
  }

  /**
   * Ignores the supplied stall position and angle and rebuilds the position from the pose.
   */
  protected void handleStallInformation(double x, double y, double z, float angle) {
    updatePosition();
  }

  /**
   * Looks up the physics body at the bearing position on the server; clients get empty.
   */
  public Optional<BodyId> trackingBody() {
    return level() instanceof ServerLevel serverLevel
        ? new SynaxisPhysicsAccess(serverLevel).bodyAt(bearingPos)
        : Optional.empty();
  }

  @Override
  protected void writeAdditional(
      CompoundTag tag,
      HolderLookup.Provider registries,
      boolean spawnPacket) {
    super.writeAdditional(tag, registries, spawnPacket);
    tag.put("CncBearingPose", writePose());
  }

  @Override
  protected void readAdditional(CompoundTag tag, boolean spawnPacket) {
    super.readAdditional(tag, spawnPacket);
    // Loaded entities count as captured, so initializeCapturedContraption will not run again.
    // Bounds are rebuilt before the pose is read, so its setPos call can size the box.
    captureInitialized = true;
    rebuildLocalBounds();
    if (tag.contains("CncBearingPose")) {
      readPose(tag.getCompound("CncBearingPose"));
    }
    pose.snapInterpolation();
    missingControllerTicks = 0;
    // Forgets the saved fire state, so the first fire update after loading always reaches the
    // cannon.
    fireInputInitialized = false;
    firePowered = false;
  }

  /**
   * Positions are stored as packed longs and facing as its 3D data value. Each offset is stored as
   * three doubles with X, Y and Z suffixes.
   */
  private CompoundTag writePose() {
    CompoundTag tag = new CompoundTag();
    tag.putLong("Controller", bearingPos.asLong());
    tag.putLong("Anchor", assemblyAnchor.asLong());
    tag.putInt("Facing", pose.facing().get3DDataValue());
    tag.putInt("Roll", pose.roll());
    tag.putDouble("Yaw", pose.yaw());
    tag.putDouble("Pitch", pose.pitch());
    writeOffset(tag, "Self", offsets.self());
    writeOffset(tag, "YawCompanion", offsets.yawCompanion());
    writeOffset(tag, "PitchCompanion", offsets.pitchCompanion());
    return tag;
  }

  /**
   * Missing keys read as zero. Any offset with a non-finite component becomes the zero vector. The
   * contraption anchor is updated alongside assemblyAnchor so the two stay equal.
   */
  private void readPose(CompoundTag tag) {
    applyingNetworkPose = true;
    try {
      bearingPos = BlockPos.of(tag.getLong("Controller"));
      assemblyAnchor = BlockPos.of(tag.getLong("Anchor"));
      if (contraption != null) {
        contraption.anchor = assemblyAnchor;
      }
      setPose(Direction.from3DDataValue(tag.getInt("Facing")),
          tag.getInt("Roll"),
          tag.getDouble("Yaw"),
          tag.getDouble("Pitch"),
          new CncBearingOffsets(
              readOffset(tag, "Self"),
              readOffset(tag, "YawCompanion"),
              readOffset(tag, "PitchCompanion")));
    } finally {
      applyingNetworkPose = false;
    }
  }

  private static void writeOffset(CompoundTag tag, String name, CncBearingGeometry.Vector value) {
    tag.putDouble(name + "X", value.x());
    tag.putDouble(name + "Y", value.y());
    tag.putDouble(name + "Z", value.z());
  }

  private static CncBearingGeometry.Vector readOffset(CompoundTag tag, String name) {
    return finite(new CncBearingGeometry.Vector(
        tag.getDouble(name + "X"),
        tag.getDouble(name + "Y"),
        tag.getDouble(name + "Z")));
  }

  /**
   * Null or non-finite vectors become ZERO.
   */
  private static CncBearingGeometry.Vector finite(CncBearingGeometry.Vector vector) {
    return vector != null && vector.finite() ? vector : CncBearingGeometry.Vector.ZERO;
  }

  private static CncBearingGeometry.Vector vector(BlockPos pos) {
    return new CncBearingGeometry.Vector(pos.getX(), pos.getY(), pos.getZ());
  }

  private static CncBearingGeometry.Vector vector(Vec3 pos) {
    return new CncBearingGeometry.Vector(pos.x, pos.y, pos.z);
  }

  private static Vec3 vec3(CncBearingGeometry.Vector vector) {
    return new Vec3(vector.x(), vector.y(), vector.z());
  }
}
