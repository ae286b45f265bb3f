// Stand-in for Minecraft's net.minecraft.world.entity.Entity: only what control_engineering calls, written from its calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.fluids.FluidType;
import org.jetbrains.annotations.Nullable;

public class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private final int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private Level level;
    protected final SynchedEntityData entityData;
    public boolean noCulling;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    private boolean onGround;
    private double x;
    private double y;
    private double z;
    public double xo;
    public double yo;
    public double zo;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    private AABB bb;
    @Nullable
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private boolean shiftKeyDown;
    private boolean sprinting;
    @Nullable
    private RemovalReason removalReason;
    @Nullable
    private FluidType eyeInFluidType;
    public int tickCount;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.bb = makeBoundingBox();
        final SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
    }

    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    /** Writes position, motion, rotation and id, then the subclass data. */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        // The flat keys X, Y, MotionX and so on differ from Minecraft's save format, which stores
        // position, motion and rotation as the lists Pos, Motion and Rotation, so tags do not
        // carry over between the two.
        tag.putDouble("X", x);
        tag.putDouble("Y", y);
        tag.putDouble("Z", z);
        tag.putDouble("MotionX", deltaMovement.x);
        tag.putDouble("MotionY", deltaMovement.y);
        tag.putDouble("MotionZ", deltaMovement.z);
        tag.putFloat("Yaw", yRot);
        tag.putFloat("Pitch", xRot);
        tag.putBoolean("OnGround", onGround);
        tag.putUUID("UUID", uuid);
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        setPos(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"));
        setDeltaMovement(tag.getDouble("MotionX"), tag.getDouble("MotionY"), tag.getDouble("MotionZ"));
        setYRot(tag.getFloat("Yaw"));
        setXRot(tag.getFloat("Pitch"));
        onGround = tag.getBoolean("OnGround");
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        readAdditionalSaveData(tag);
    }

    public SynchedEntityData getEntityData() {
        return entityData;
    }

    public EntityType<?> getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public Component getName() {
        return Component.translatable(type == null ? "entity.unknown" : type.getDescriptionId());
    }

    public void tick() {
        tickCount++;
        xo = x;
        yo = y;
        zo = z;
        yRotO = yRot;
        xRotO = xRot;
    }

    // Position and bounds.

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        setPosRaw(x, y, z);
        setBoundingBox(makeBoundingBox());
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    public void setPosRaw(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    protected AABB makeBoundingBox() {
        final double halfWidth = (type == null ? 0.6F : type.getWidth()) / 2.0;
        final double height = type == null ? 1.8F : type.getHeight();
        return new AABB(x - halfWidth, y, z - halfWidth, x + halfWidth, y + height, z + halfWidth);
    }

    public AABB getBoundingBox() {
        return bb;
    }

    public void setBoundingBox(AABB bb) {
        this.bb = bb;
    }

    public float getEyeHeight() {
        // Every type takes 0.85 of its height here, so a player 1.8 tall gets 1.53, whereas
        // Minecraft lets types set their own eye height, such as 1.62 for a player.
        return (type == null ? 1.8F : type.getHeight()) * 0.85F;
    }

    public double getEyeY() {
        return y + getEyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, getEyeY(), z);
    }

    public double distanceToSqr(double x, double y, double z) {
        final double dx = this.x - x;
        final double dy = this.y - y;
        final double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Vec3 pos) {
        return distanceToSqr(pos.x, pos.y, pos.z);
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.position());
    }

    // Motion.

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    /** Moves without collision response; only the resulting position is kept. */
    public void move(MoverType type, Vec3 movement) {
        // Unlike Minecraft, nothing here updates onGround, horizontalCollision or
        // verticalCollision, so they keep whatever was last set.
        setPos(x + movement.x, y + movement.y, z + movement.z);
    }

    public void moveRelative(float amount, Vec3 relative) {
        final double lengthSqr = relative.lengthSqr();
        if (lengthSqr < 1.0E-7) return;
        final Vec3 input = (lengthSqr > 1.0 ? relative.normalize() : relative).scale(amount);
        final double sin = Math.sin(Math.toRadians(yRot));
        final double cos = Math.cos(Math.toRadians(yRot));
        setDeltaMovement(deltaMovement.add(input.x * cos - input.z * sin, input.y, input.z * cos + input.x * sin));
    }

    /** True when the box moved by the offset overlaps no block with a collision shape. */
    public boolean isFree(double dx, double dy, double dz) {
        // Only block collision shapes are checked; Minecraft's version also fails on colliding
        // entities and on any liquid in the moved box.
        final AABB moved = bb.move(dx, dy, dz);
        for (int bx = (int) Math.floor(moved.minX); bx < Math.ceil(moved.maxX); bx++) {
            for (int by = (int) Math.floor(moved.minY); by < Math.ceil(moved.maxY); by++) {
                for (int bz = (int) Math.floor(moved.minZ); bz < Math.ceil(moved.maxZ); bz++) {
                    final BlockPos pos = new BlockPos(bx, by, bz);
                    if (!level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()) return false;
                }
            }
        }
        return true;
    }

    // Rotation.

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public float getViewYRot(float partialTicks) {
        return partialTicks == 1.0F ? yRot : yRotO + (yRot - yRotO) * partialTicks;
    }

    public float getViewXRot(float partialTicks) {
        return partialTicks == 1.0F ? xRot : xRotO + (xRot - xRotO) * partialTicks;
    }

    public Direction getDirection() {
        return Direction.from2DDataValue((int) Math.floor(yRot / 90.0 + 0.5) & 3);
    }

    public void lerpTo(double x, double y, double z, float yRot, float xRot, int steps) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
    }

    // Riding.

    @Nullable
    public Entity getVehicle() {
        return vehicle;
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    public List<Entity> getPassengers() {
        return List.copyOf(passengers);
    }

    public boolean hasPassenger(Entity passenger) {
        return passengers.contains(passenger);
    }

    public boolean startRiding(Entity vehicle) {
        // Rejects only riding itself or its current vehicle; Minecraft also refuses riding cycles
        // and checks that the rider may ride and the vehicle accepts it.
        if (vehicle == this || vehicle == this.vehicle) return false;
        stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle == null) return;
        vehicle.passengers.remove(this);
        vehicle = null;
    }

    public boolean dismountsUnderwater() {
        return false;
    }

    public void ejectPassengers() {
        for (final Entity passenger : List.copyOf(passengers)) passenger.stopRiding();
    }

    // State flags.

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean isSpectator() {
        return false;
    }

    public FluidType getEyeInFluidType() {
        // Returns only the value last set, null by default, while NeoForge works it out from the
        // fluid at eye level and gives an empty type rather than null.
        return eyeInFluidType;
    }

    public void setEyeInFluidType(FluidType eyeInFluidType) {
        this.eyeInFluidType = eyeInFluidType;
    }

    // Removal.

    public boolean isAlive() {
        return !isRemoved();
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    @Nullable
    public RemovalReason getRemovalReason() {
        return removalReason;
    }

    public void remove(RemovalReason reason) {
        // Each call overwrites the reason and always dismounts, while Minecraft keeps the first
        // reason and stops riding only when the reason destroys the entity.
        this.removalReason = reason;
        ejectPassengers();
        stopRiding();
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public void unsetRemoved() {
        removalReason = null;
    }

    public enum RemovalReason {
        KILLED(true, false),
        DISCARDED(true, false),
        UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false),
        CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        public boolean shouldDestroy() {
            return destroy;
        }

        public boolean shouldSave() {
            return save;
        }
    }
}
