// Stand-in for Create's com.simibubi.create.content.contraptions.AbstractContraptionEntity: only what control_engineering calls, written from its calls.
package com.simibubi.create.content.contraptions;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

public abstract class AbstractContraptionEntity extends Entity {
    protected Contraption contraption;
    protected boolean initialized;
    private boolean stalled;
    private final ItemStackHandler itemHandler = new ItemStackHandler();

    public AbstractContraptionEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public static EntityType.Builder<?> build(EntityType.Builder<?> builder) {
        return builder;
    }

    public Contraption getContraption() {
        return contraption;
    }

    protected void setContraption(Contraption contraption) {
        this.contraption = contraption;
    }

    protected void contraptionInitialize() {
        initialized = true;
    }

    public IItemHandler getItemHandler() {
        return itemHandler;
    }

    public boolean isStalled() {
        return stalled;
    }

    public void setStalled(boolean stalled) {
        this.stalled = stalled;
    }

    public boolean isAliveOrStale() {
        return isAlive();
    }

    @Override
    public void tick() {
        super.tick();
        if (contraption != null) {
            tickContraption();
        }
    }

    protected abstract void tickContraption();

    /**
     * Does nothing in this stub; in Create it runs the movement behaviours of the contraption's
     * actors.
     */
    protected void tickActors() {
    }

    public void disassemble() {
        if (isRemoved() || contraption == null) {
            return;
        }
        if (!level().isClientSide()) {
            contraption.addBlocksToWorld(level(), makeStructureTransform());
        }
        discard();
    }

    public abstract Vec3 applyRotation(Vec3 localPos, float partialTicks);

    public abstract Vec3 reverseRotation(Vec3 localPos, float partialTicks);

    public abstract void applyLocalTransforms(PoseStack matrixStack, float partialTicks);

    protected abstract StructureTransform makeStructureTransform();

    protected abstract float getStalledAngle();

    protected abstract void handleStallInformation(double x, double y, double z, float angle);

    public ContraptionRotationState getRotationState() {
        return new ContraptionRotationState();
    }

    public Vec3 getAnchorVec() {
        return position();
    }

    public Vec3 getPrevAnchorVec() {
        return getPrevPositionVec();
    }

    public Vec3 getPrevPositionVec() {
        return new Vec3(xo, yo, zo);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        readAdditional(tag, false);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        writeAdditional(tag, level().registryAccess(), false);
    }

    protected void readAdditional(CompoundTag tag, boolean spawnPacket) {
        // Restores only these two flags in this stub; Create also reads the contraption itself
        // from the tag, so a reloaded entity here keeps a null contraption.
        initialized = tag.getBoolean("Initialized");
        stalled = tag.getBoolean("Stalled");
    }

    protected void writeAdditional(CompoundTag tag, HolderLookup.Provider registries, boolean spawnPacket) {
        tag.putBoolean("Initialized", initialized);
        tag.putBoolean("Stalled", stalled);
    }

    public static class ContraptionRotationState {
        public float xRotation = 0;
        public float yRotation = 0;
        public float zRotation = 0;
        public float secondYRotation = 0;

        public boolean hasVerticalRotation() {
            return xRotation != 0 || zRotation != 0;
        }

        public float getYawOffset() {
            return secondYRotation;
        }
    }
}
