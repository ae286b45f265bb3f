// Stand-in for Synaxis's com.verr1.synaxis.foundation.blockentity.OnPhysicsBodyBlockEntity: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.blockentity;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.verr1.synaxis.foundation.command.CommandKey;
import com.verr1.synaxis.foundation.command.CommandRegistry;
import com.verr1.synaxis.foundation.cimulink.core.CimulinkNames;
import com.verr1.synaxis.foundation.physics.PhysicsBodyView;
import com.verr1.synaxis.foundation.physics.SynaxisPhysics;
import com.verr1.synaxis.foundation.redstone.RedstoneControlProxy;
import com.verr1.synaxis.foundation.state.StateKey;
import com.verr1.synaxis.foundation.state.StateSchema;
import com.verr1.synaxis.foundation.state.SyncTarget;
import com.verr1.synaxis.foundation.ui.SynaxisUiText;
import com.verr1.synaxis.foundation.ui.UiSchema;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import org.joml.Vector3d;

public abstract class OnPhysicsBodyBlockEntity extends SmartBlockEntity implements NetworkBlockEntityAccess {
    public static final StateKey<String> DEVICE_NAME =
            StateKey.string(ResourceLocation.fromNamespaceAndPath("synaxis", "device_name"), "");
    public static final CommandKey<String> SET_DEVICE_NAME =
            CommandKey.fromState(ResourceLocation.fromNamespaceAndPath("synaxis", "set_device_name"), DEVICE_NAME);

    private String deviceName;
    private final NetworkBlockEntitySupport support = new NetworkBlockEntitySupport(this, new NetworkBlockEntitySupport.Hooks() {
        @Override
        public void defineState(StateSchema.Builder state) {
            state.field(DEVICE_NAME)
                    .persistent()
                    .editable()
                    .sync(SyncTarget.UI)
                    .validate(value -> value != null && !value.isBlank())
                    .bind(OnPhysicsBodyBlockEntity.this::deviceName, OnPhysicsBodyBlockEntity.this::setDeviceName);
            defineBodyState(state);
        }

        @Override
        public void defineCommands(CommandRegistry commands) {
            commands.registerSetField(SET_DEVICE_NAME, DEVICE_NAME);
            defineBodyCommands(commands);
        }

        @Override
        public void defineRedstone(RedstoneControlProxy.Builder redstone) {
            OnPhysicsBodyBlockEntity.this.defineRedstone(redstone);
        }

        @Override
        public void defineUi(UiSchema.Builder ui) {
            OnPhysicsBodyBlockEntity.this.defineUi(ui);
        }
    });

    protected OnPhysicsBodyBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
    }

    protected abstract String defaultDeviceName();

    public String deviceName() {
        return deviceName == null ? defaultDeviceName() : deviceName;
    }

    public void setDeviceName(String value) {
        String next = CimulinkNames.requireNameOrDefault(value, deviceName());
        if (!next.equals(deviceName())) {
            deviceName = next;
            markStateDirty(DEVICE_NAME);
        }
    }

    protected void defineBodyState(StateSchema.Builder builder) {
    }

    protected void defineBodyCommands(CommandRegistry commands) {
    }

    protected void defineRedstone(RedstoneControlProxy.Builder redstone) {
    }

    protected void defineUi(UiSchema.Builder ui) {
    }

    protected void addDeviceNameUi(UiSchema.Builder ui) {
        ui.text(DEVICE_NAME)
                .id("device_name")
                .label(SynaxisUiText.text("common.field.name"))
                .labelTooltipKey("common.field.device_name.label_tooltip")
                .valueTooltipKey("common.field.device_name.value_tooltip")
                .command(SET_DEVICE_NAME);
    }

    @Override
    public NetworkBlockEntitySupport networkSupport() {
        return support;
    }

    public boolean openSettings(ServerPlayer player) {
        return support.openSettings(player);
    }

    @Override
    public void initialize() {
        super.initialize();
        support.afterInitialize();
        if (level instanceof ServerLevel && !isRemoved()) {
            serverInitialize();
        }
    }

    @Override
    public void tick() {
        support.ensureDefined();
        super.tick();
        if (level instanceof ServerLevel && !isRemoved()) {
            serverTick();
            support.afterServerTick();
        }
    }

    protected void serverInitialize() {
    }

    protected void serverTick() {
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        support.writeAfterSuper(tag, registries, clientPacket);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        support.readAfterSuper(tag, registries, clientPacket);
    }

    @Override
    public void writeSafe(CompoundTag tag, HolderLookup.Provider registries) {
        super.writeSafe(tag, registries);
        support.writeSafeAfterSuper(tag, registries, this::shouldWriteBlueprintState);
    }

    protected boolean shouldWriteBlueprintState(StateKey<?> key) {
        return true;
    }

    @Override
    public void remove() {
        support.clearRuntimeLinksAndSessions();
        super.remove();
    }

    @Override
    public void destroy() {
        support.clearRuntimeLinksAndSessions();
        super.destroy();
    }

    @Override
    public void onChunkUnloaded() {
        support.clearRuntimeLinksAndSessions();
        super.onChunkUnloaded();
    }

    @Override
    public void invalidate() {
        support.clearRuntimeLinksAndSessions();
        super.invalidate();
    }

    public Direction getDirection() {
        BlockState state = getBlockState();
        return state.hasProperty(BlockStateProperties.FACING) ? state.getValue(BlockStateProperties.FACING) : Direction.UP;
    }

    public Vector3d positionModel() {
        return new Vector3d(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5);
    }

    public PhysicsBodyView readSelfPhysics() {
        return SynaxisPhysics.readSelf(level, worldPosition);
    }
}
