/*
 * Bridges Create redstone, Controller Wire links and a Cimulink plant port for one converter
 * block. Redstone values taken in through acceptRedstone go into the outputs state, which the
 * plant port reads as snapshots. Each plant input channel carries a boolean and a real value;
 * publishRedstoneOutputs maps them through the per-type, per-channel min/max settings into wired
 * and wireless strength tables. The wire port and the Create link transmitters read those tables.
 * The acceptingSignals flag, set in initialize and on every server tick and cleared by
 * clearRuntime, gates the whole flow. The loading flag keeps read from marking state dirty or
 * publishing partway through a restore.
 */
package com.prirazo.controlengineering.block;

import com.prirazo.controlengineering.ControlEngineering;
import com.prirazo.controlengineering.api.device.DigitalToRedstoneConverterSettings;
import com.prirazo.controlengineering.component.converter.DigitalToRedstoneConverterInputs;
import com.prirazo.controlengineering.component.converter.DigitalToRedstoneConverterOutputConfiguration;
import com.prirazo.controlengineering.component.converter.DigitalToRedstoneConverterOutputType;
import com.prirazo.controlengineering.component.converter.DigitalToRedstoneConverterState;
import com.prirazo.controlengineering.component.lifecycle.ResourceScope;
import com.prirazo.controlengineering.integration.create.CreateWirelessRedstoneTransmitter;
import com.prirazo.controlengineering.integration.synaxis.blockentity.SynaxisNetworkBinding;
import com.prirazo.controlengineering.integration.synaxis.cimulink.PlantPortRegistration;
import com.prirazo.controlengineering.integration.synaxis.controllerwire.ControllerWirePublisher;
import com.prirazo.controlengineering.integration.synaxis.device.converter.DigitalToRedstoneConverterPlantPort;
import com.prirazo.controlengineering.integration.synaxis.device.converter.DigitalToRedstoneConverterSynaxisDefinition;
import com.prirazo.controlengineering.integration.synaxis.device.converter.DigitalToRedstoneConverterWirePort;
import com.prirazo.controlengineering.integration.synaxis.physics.SynaxisPhysicsAccess;
import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.verr1.synaxis.foundation.blockentity.NetworkBlockEntityAccess;
import com.verr1.synaxis.foundation.blockentity.NetworkBlockEntitySupport;
import com.verr1.synaxis.foundation.cimulink.core.CimulinkNames;
import com.verr1.synaxis.foundation.cimulink.game.body.PlantEndpointProvider;
import com.verr1.synaxis.foundation.cimulink.game.body.PlantPort;
import com.verr1.synaxis.foundation.cimulink.game.endpoint.EndpointId;
import com.verr1.synaxis.foundation.cimulink.game.runtime.CimulinkWorldRuntime;
import com.verr1.synaxis.foundation.cimulink.game.runtime.CimulinkWorldRuntimes;
import com.verr1.synaxis.foundation.controllerwire.ControllerSignalSource;
import com.verr1.synaxis.foundation.physics.BodyId;
import com.verr1.synaxis.foundation.physics.PhysicsBodyView;
import com.verr1.synaxis.foundation.physics.render.PhysicsRenderView;
import com.verr1.synaxis.foundation.physics.render.SynaxisClientPhysics;
import com.verr1.synaxis.foundation.redstone.RedstoneChannelConfig;
import com.verr1.synaxis.foundation.redstone.RedstoneControlProxy;
import com.verr1.synaxis.foundation.redstone.RedstoneGroupPolicy;
import com.verr1.synaxis.foundation.redstone.RedstoneSlot;
import com.verr1.synaxis.foundation.state.StateKey;
import com.verr1.synaxis.foundation.ui.UiSchema;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import net.createmod.catnip.data.Couple;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.joml.Vector3d;

public final class DigitalToRedstoneConverterBlockEntity extends SmartBlockEntity implements DigitalToRedstoneConverterSettings,
        NetworkBlockEntityAccess, PlantEndpointProvider, ControllerSignalSource, IHaveGoggleInformation {
    /**
     * Channels are numbered from 1 to this value; the loops run 1..8 inclusive, and the arrays are
     * indexed with channel - 1.
     */
    private static final int CHANNELS_PER_OUTPUT_TYPE = 8;

    private final DigitalToRedstoneConverterState outputs = new DigitalToRedstoneConverterState();
    private final DigitalToRedstoneConverterInputs plantInputs = new DigitalToRedstoneConverterInputs();
    private final DigitalToRedstoneConverterOutputConfiguration outputConfiguration =
            new DigitalToRedstoneConverterOutputConfiguration(this::frequencyContentsChanged);
    /**
     * Wired strengths indexed [type ordinal][channel - 1], filled by publishRedstoneOutputs, read
     * by the wire port through wiredStrength, and zeroed by clearRuntime.
     */
    private final int[][] wiredStrengths =
            new int[DigitalToRedstoneConverterOutputType.values().length][CHANNELS_PER_OUTPUT_TYPE];
    /**
     * Same layout as wiredStrengths; each wireless transmitter's strength supplier reads its own
     * cell here.
     */
    private final int[][] wirelessStrengths =
            new int[DigitalToRedstoneConverterOutputType.values().length][CHANNELS_PER_OUTPUT_TYPE];
    /**
     * The wire port gets lambdas, not values, so each read sees the latest strength and returns 0
     * while acceptingSignals is false.
     */
    private final DigitalToRedstoneConverterWirePort wirePort = new DigitalToRedstoneConverterWirePort(
            channel -> wiredStrength(DigitalToRedstoneConverterOutputType.BOOLEAN, channel),
            channel -> wiredStrength(DigitalToRedstoneConverterOutputType.REAL, channel));
    private final ControllerWirePublisher wireOutput = new ControllerWirePublisher(this, wirePort);
    /**
     * Built once, during field initialisation, after wirelessStrengths and outputConfiguration
     * exist, because the transmitter lambdas capture both.
     */
    private final CreateWirelessRedstoneTransmitter[][] wirelessOutputs = createWirelessOutputs();
    private final SynaxisNetworkBinding network = new SynaxisNetworkBinding(
            this,
            new DigitalToRedstoneConverterSynaxisDefinition(this, this::defineUi));
    /**
     * Registration pulls the port through plantPort() each time, so an endpoint id that has been
     * replaced yields a new port.
     */
    private final PlantPortRegistration plantRegistration = new PlantPortRegistration(this, this::plantPort);

    /**
     * Starts random and is replaced from NBT in read, or replaced again in plantPort when another
     * live port already owns it.
     */
    private EndpointId endpointId = EndpointId.random();
    private DigitalToRedstoneConverterPlantPort port;
    private String name = "DRConverter";
    /**
     * Gates incoming redstone, publishing and resampling; true only on a live server-side entity
     * between initialize or tick and clearRuntime.
     */
    private boolean acceptingSignals;
    /**
     * Set for the length of resampleRedstone so a nested call returns at once.
     */
    private boolean resampling;
    /**
     * Forces one resample on the next tick after clearRuntime.
     */
    private boolean needsResample = true;
    /**
     * True only inside read; suppresses dirty marking, incoming signals and republishing while
     * fields are half restored.
     */
    private boolean loading;

    public DigitalToRedstoneConverterBlockEntity(BlockPos position, BlockState state) {
        super(ControlEngineering.DIGITAL_TO_REDSTONE_CONVERTER_BLOCK_ENTITY.get(), position, state);
    }

    /**
     * Declares no Create behaviours; all per-tick work happens in tick.
     */
    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
    }

    @Override
    public NetworkBlockEntitySupport networkSupport() {
        return network.support();
    }

    public boolean openSettings(ServerPlayer player) {
        // The reach check runs first, so the settings UI never opens for a player who fails
        // canPlayerUse.
        return canPlayerUse(player) && networkSupport().openSettings(player);
    }

    /**
     * Measures from the block centre, moved into world space when the block sits on a physics
     * body. On the client the render view is used, and on the server the body view is used unless
     * the body is the ground. A view that exists but is unavailable or empty denies use. The limit
     * 64 is a squared distance, so a player exactly 8 blocks from the centre still passes.
     */
    public boolean canPlayerUse(Player player) {
        if (level == null || isRemoved() || player.level() != level) {
            return false;
        }

        Vector3d center = new Vector3d(
                worldPosition.getX() + 0.5D,
                worldPosition.getY() + 0.5D,
                worldPosition.getZ() + 0.5D);
        if (level.isClientSide()) {
            Optional<PhysicsRenderView> render = SynaxisClientPhysics.readRender(level, worldPosition, 1.0F);
            if (render.isPresent()) {
                if (!render.get().available()) {
                    return false;
                }
                render.get().modelToWorldPosition(center, center);
            }
        } else if (level instanceof ServerLevel serverLevel) {
            SynaxisPhysicsAccess physics = new SynaxisPhysicsAccess(serverLevel);
            Optional<BodyId> body = physics.bodyAt(worldPosition);
            if (body.isPresent() && !body.get().isGround()) {
                Optional<PhysicsBodyView> view = physics.read(body.get());
                if (view.isEmpty() || view.get().isEmpty()) {
                    return false;
                }
                view.get().modelToWorldPosition(center, center);
            }
        }
        // isFinite rejects a centre turned into NaN or infinity by the body transform before the
        // distance test.
        return center.isFinite() && player.distanceToSqr(center.x, center.y, center.z) <= 64;
    }

    @Override
    public String deviceName() {
        return name;
    }

    @Override
    public void setDeviceName(String value) {
        // A null or blank name becomes "DRConverter"; any other value goes through
        // requireNameOrDefault, with the current name passed as the default.
        String next = value == null || value.isBlank()
                ? "DRConverter"
                : CimulinkNames.requireNameOrDefault(value, name);
        if (!name.equals(next)) {
            name = next;
            // The name is marked dirty only on the server and outside read, so a load or client
            // update sends nothing back.
            if (!loading && level != null && !level.isClientSide()) {
                markStateDirty(DigitalToRedstoneConverterSynaxisDefinition.DEVICE_NAME);
            }
        }
    }

    @Override
    public double output(int channel) {
        // Reads from a snapshot of the outputs state, the same source the plant port gets through
        // outputs::snapshot.
        return outputs.snapshot().value(channel);
    }

    @Override
    public void acceptRedstone(int channel, double value) {
        // Drops values that arrive before initialize, after clearRuntime, during read or on the
        // client, so a stale value cannot reach outputs.
        if (acceptingSignals && !loading && level != null && !level.isClientSide() && !isRemoved()) {
            outputs.set(channel, value);
        }
    }

    private void defineUi(UiSchema.Builder ui) {
        DigitalToRedstoneConverterSynaxisDefinition.defineConverterUi(ui, this);
    }

    @Override
    public List<String> controllerWireChannels() {
        return wireOutput.channels();
    }

    @Override
    public boolean wiredEnabled(DigitalToRedstoneConverterOutputType type, int channel) {
        return outputConfiguration.channel(type, channel).wiredEnabled();
    }

    @Override
    public double wiredMin(DigitalToRedstoneConverterOutputType type, int channel) {
        return outputConfiguration.channel(type, channel).wiredMin();
    }

    @Override
    public double wiredMax(DigitalToRedstoneConverterOutputType type, int channel) {
        return outputConfiguration.channel(type, channel).wiredMax();
    }

    @Override
    public boolean wirelessEnabled(DigitalToRedstoneConverterOutputType type, int channel) {
        return outputConfiguration.channel(type, channel).wirelessEnabled();
    }

    @Override
    public double wirelessMin(DigitalToRedstoneConverterOutputType type, int channel) {
        return outputConfiguration.channel(type, channel).wirelessMin();
    }

    @Override
    public double wirelessMax(DigitalToRedstoneConverterOutputType type, int channel) {
        return outputConfiguration.channel(type, channel).wirelessMax();
    }

    @Override
    public void setWiredEnabled(DigitalToRedstoneConverterOutputType type, int channel, boolean value) {
        // Each setter reports whether the stored value changed; only a real change marks its UI
        // key dirty and republishes with configurationChanged set.
        if (outputConfiguration.channel(type, channel).setWiredEnabled(value)) {
            outputConfigurationChanged(outputFields(type, channel).wiredEnabled().key());
        }
    }

    @Override
    public void setWiredMin(DigitalToRedstoneConverterOutputType type, int channel, double value) {
        if (outputConfiguration.channel(type, channel).setWiredMin(value)) {
            outputConfigurationChanged(outputFields(type, channel).wiredMin().key());
        }
    }

    @Override
    public void setWiredMax(DigitalToRedstoneConverterOutputType type, int channel, double value) {
        if (outputConfiguration.channel(type, channel).setWiredMax(value)) {
            outputConfigurationChanged(outputFields(type, channel).wiredMax().key());
        }
    }

    @Override
    public void setWirelessEnabled(DigitalToRedstoneConverterOutputType type, int channel, boolean value) {
        if (outputConfiguration.channel(type, channel).setWirelessEnabled(value)) {
            outputConfigurationChanged(outputFields(type, channel).wirelessEnabled().key());
        }
    }

    @Override
    public void setWirelessMin(DigitalToRedstoneConverterOutputType type, int channel, double value) {
        if (outputConfiguration.channel(type, channel).setWirelessMin(value)) {
            outputConfigurationChanged(outputFields(type, channel).wirelessMin().key());
        }
    }

    @Override
    public void setWirelessMax(DigitalToRedstoneConverterOutputType type, int channel, double value) {
        if (outputConfiguration.channel(type, channel).setWirelessMax(value)) {
            outputConfigurationChanged(outputFields(type, channel).wirelessMax().key());
        }
    }

    @Override
    public ItemStackHandler wirelessFrequency(DigitalToRedstoneConverterOutputType type, int channel) {
        return outputConfiguration.channel(type, channel).frequency();
    }

    @Override
    public void frequencyContentsChanged(DigitalToRedstoneConverterOutputType type, int channel) {
        // A frequency item change saves the block and republishes with configurationChanged, so
        // the transmitters pick up the new frequency pair.
        if (loading || !(level instanceof ServerLevel) || isRemoved()) {
            return;
        }
        setChanged();
        publishRedstoneOutputs(true);
    }

    /**
     * Linear search over the declared channel fields; a type and channel pair with no entry, such
     * as channel 9, throws IllegalArgumentException.
     */
    private static DigitalToRedstoneConverterSynaxisDefinition.OutputChannelFields outputFields(
            DigitalToRedstoneConverterOutputType type, int channel) {
        return DigitalToRedstoneConverterSynaxisDefinition.OUTPUT_CHANNELS.stream()
                .filter(fields -> fields.type() == type && fields.channel() == channel)
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unknown DR output channel"));
    }

    private void outputConfigurationChanged(StateKey<?> key) {
        if (loading || !(level instanceof ServerLevel) || isRemoved()) {
            return;
        }
        markStateDirty(key);
        publishRedstoneOutputs(true);
    }

    private int wiredStrength(DigitalToRedstoneConverterOutputType type, int channel) {
        // The channel is 1-based; BOOLEAN channel 3 reads wiredStrengths[BOOLEAN.ordinal()][2].
        return acceptingSignals ? wiredStrengths[type.ordinal()][channel - 1] : 0;
    }

    /**
     * Builds one transmitter for each output type and channel. Each gets three suppliers: an
     * active test (signals accepted, wireless enabled, frequency present), the frequency pair
     * taken from item slots 0 and 1, and the current strength cell.
     */
    private CreateWirelessRedstoneTransmitter[][] createWirelessOutputs() {
        CreateWirelessRedstoneTransmitter[][] transmitters =
                new CreateWirelessRedstoneTransmitter[DigitalToRedstoneConverterOutputType.values().length][CHANNELS_PER_OUTPUT_TYPE];
        for (DigitalToRedstoneConverterOutputType type : DigitalToRedstoneConverterOutputType.values()) {
            for (int channel = 1; channel <= CHANNELS_PER_OUTPUT_TYPE; channel++) {
                // The loop counter changes on each pass, so the lambdas capture this per-pass copy
                // instead.
                final int selectedChannel = channel;
                transmitters[type.ordinal()][channel - 1] = new CreateWirelessRedstoneTransmitter(
                        this,
                        () -> acceptingSignals
                                && wirelessEnabled(type, selectedChannel)
                                && outputConfiguration.channel(type, selectedChannel).hasFrequency(),
                        () -> {
                            ItemStackHandler frequency = wirelessFrequency(type, selectedChannel);
                            return Couple.create(
                                    RedstoneLinkNetworkHandler.Frequency.of(frequency.getStackInSlot(0)),
                                    RedstoneLinkNetworkHandler.Frequency.of(frequency.getStackInSlot(1)));
                        },
                        () -> wirelessStrengths[type.ordinal()][selectedChannel - 1]);
            }
        }
        return transmitters;
    }

    /**
     * Recomputes every strength from one snapshot of plant inputs, then pushes them out.
     * configurationChanged chooses between telling each transmitter its configuration changed and
     * a plain publish.
     */
    private void publishRedstoneOutputs(boolean configurationChanged) {
        if (!acceptingSignals || !(level instanceof ServerLevel) || isRemoved()) {
            return;
        }

        DigitalToRedstoneConverterInputs.Snapshot inputs = plantInputs.snapshot();
        for (DigitalToRedstoneConverterOutputType type : DigitalToRedstoneConverterOutputType.values()) {
            for (int channel = 1; channel <= CHANNELS_PER_OUTPUT_TYPE; channel++) {
                // Both types read the same input channel: BOOLEAN uses its boolean half and REAL
                // its real half.
                DigitalToRedstoneConverterInputs.Channel input = inputs.channel(channel);
                DigitalToRedstoneConverterOutputConfiguration.Channel settings =
                        outputConfiguration.channel(type, channel);
                boolean present = type == DigitalToRedstoneConverterOutputType.BOOLEAN
                        ? input.hasBoolean()
                        : input.hasReal();
                // A channel whose input value is absent or whose wired side is disabled gets
                // strength 0. Otherwise booleans go through booleanStrength and reals through
                // strength, using the wired min and max.
                wiredStrengths[type.ordinal()][channel - 1] = present && settings.wiredEnabled()
                        ? type == DigitalToRedstoneConverterOutputType.BOOLEAN
                        ? DigitalToRedstoneConverterOutputConfiguration.booleanStrength(
                        input.booleanValue(),
                        settings.wiredMin(),
                        settings.wiredMax())
                        : DigitalToRedstoneConverterOutputConfiguration.strength(
                        input.realValue(),
                        settings.wiredMin(),
                        settings.wiredMax())
                        : 0;
                // Same rule as the wired strength, but with the wireless enable flag and the
                // wireless min/max range.
                wirelessStrengths[type.ordinal()][channel - 1] = present && settings.wirelessEnabled()
                        ? type == DigitalToRedstoneConverterOutputType.BOOLEAN
                        ? DigitalToRedstoneConverterOutputConfiguration.booleanStrength(
                        input.booleanValue(),
                        settings.wirelessMin(),
                        settings.wirelessMax())
                        : DigitalToRedstoneConverterOutputConfiguration.strength(
                        input.realValue(),
                        settings.wirelessMin(),
                        settings.wirelessMax())
                        : 0;
            }
        }
        // The wire publishes first; the transmitters then read wirelessStrengths, which the loop
        // above has already filled.
        wireOutput.publish();
        for (CreateWirelessRedstoneTransmitter[] family : wirelessOutputs) {
            for (CreateWirelessRedstoneTransmitter transmitter : family) {
                if (configurationChanged) {
                    transmitter.configurationChanged();
                } else {
                    transmitter.publish();
                }
            }
        }
    }

    @Override
    public void markStateDirty(StateKey<?> key) {
        NetworkBlockEntityAccess.super.markStateDirty(key);
        // A change to the redstone settings snapshot triggers a resample outside read, so outputs
        // match the new channel setup.
        if (key.equals(RedstoneControlProxy.SETTINGS_SNAPSHOT_STATE) && !loading) {
            resampleRedstone();
        }
    }

    /**
     * Rebuilds the outputs state from scratch. It drops wireless links, resets outputs, rereads
     * direct redstone inputs, then relinks wireless. The finally block clears the guard and
     * publishes outputs even if a step throws.
     */
    private void resampleRedstone() {
        if (!acceptingSignals || resampling || !(level instanceof ServerLevel) || isRemoved()) {
            return;
        }
        resampling = true;
        try {
            redstone().removeWirelessLinks();
            outputs.reset();
            redstone().refreshDirectInputs();
            redstone().syncWirelessLinks();
        } finally {
            resampling = false;
            outputs.publish();
        }
    }

    /**
     * Only a server-side entity that has not been removed starts accepting signals. On such an
     * entity it activates plant inputs, resamples once, registers the port and publishes the
     * configured outputs.
     */
    @Override
    public void initialize() {
        super.initialize();
        acceptingSignals = level instanceof ServerLevel && !isRemoved();
        network.afterInitialize();
        if (acceptingSignals) {
            plantInputs.activate();
            resampleRedstone();
            needsResample = false;
            plantRegistration.refresh();
            publishRedstoneOutputs(true);
        }
    }

    @Override
    public void tick() {
        // The network hooks wrap super.tick: beforeTick runs first and afterServerTick runs last.
        network.beforeTick();
        super.tick();
        if (!(level instanceof ServerLevel) || isRemoved()) {
            return;
        }
        // Re-enabled on every server tick, so processing restarts on its own after a clearRuntime
        // that did not remove the entity.
        acceptingSignals = true;
        plantInputs.activate();
        network.afterInitialize();
        // needsResample is true only until the first resample after construction or after
        // clearRuntime, so a resample runs once, not on every tick.
        if (needsResample) {
            resampleRedstone();
            needsResample = false;
        }
        outputs.publish();
        plantRegistration.refresh();
        // The per-tick publish passes false, so transmitters only republish strengths instead of
        // redoing their configuration.
        publishRedstoneOutputs(false);
        network.afterServerTick();
    }

    @Override
    public EndpointId plantEndpointId() {
        return endpointId;
    }

    /**
     * Keeps the current endpoint id unless the runtime maps it to a different port that is not a
     * converter port, or to a converter port whose owner is still live. In that case it draws a
     * new id. The cached port is rebuilt only when its id no longer matches.
     */
    private DigitalToRedstoneConverterPlantPort plantPort() {
        if (level instanceof ServerLevel serverLevel) {
            CimulinkWorldRuntime runtime = CimulinkWorldRuntimes.forLevel(serverLevel).runtime();
            PlantPort endpointOwner = runtime.plantPort(endpointId).orElse(null);
            // Another live port already holds this endpoint id, so pick a free one.
            if (endpointOwner != null
                    && endpointOwner != port
                    && (!(endpointOwner instanceof DigitalToRedstoneConverterPlantPort converter)
                    || converter.hasLiveOwner())) {
                // Draws random ids until the runtime knows none of them; setChanged saves the new
                // id so it survives a reload.
                do {
                    endpointId = EndpointId.random();
                } while (runtime.plantPort(endpointId).isPresent());
                setChanged();
            }
        }
        if (port == null || !port.endpointId().equals(endpointId)) {
            port = new DigitalToRedstoneConverterPlantPort(this, this::deviceName, outputs::snapshot, endpointId, plantInputs);
        }
        return port;
    }

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean sneaking) {
        return redstone().addToGoggleTooltip(tooltip, sneaking);
    }

    /**
     * Stops accepting signals, then zeroes outputs, inputs, the cached port and both strength
     * tables. The try-with-resources scope then releases the plant registration, the network
     * binding, the wire and each transmitter. A destroyed block removes its wire source, while
     * unload or invalidate only clears its signals.
     */
    private void clearRuntime(boolean destroyed) {
        acceptingSignals = false;
        needsResample = true;
        outputs.clear();
        plantInputs.clear();
        port = null;
        for (int[] family : wiredStrengths) {
            Arrays.fill(family, 0);
        }
        for (int[] family : wirelessStrengths) {
            Arrays.fill(family, 0);
        }

        try (ResourceScope cleanup = new ResourceScope()) {
            cleanup.own("Plant port", plantRegistration::unregister);
            cleanup.own("network/UI/redstone", network);
            cleanup.own("Controller Wire", () -> {
                if (destroyed) {
                    wireOutput.removeSource();
                } else {
                    wireOutput.clearSignals();
                }
            });
            for (CreateWirelessRedstoneTransmitter[] family : wirelessOutputs) {
                for (CreateWirelessRedstoneTransmitter transmitter : family) {
                    cleanup.own("Create wireless", transmitter::unregister);
                }
            }
        }
    }

    @Override
    public void onChunkUnloaded() {
        try {
            clearRuntime(false);
        } finally {
            super.onChunkUnloaded();
        }
    }

    @Override
    public void invalidate() {
        try {
            clearRuntime(false);
        } finally {
            super.invalidate();
        }
    }

    @Override
    public void remove() {
        try {
            clearRuntime(true);
        } finally {
            super.remove();
        }
    }

    @Override
    public void destroy() {
        try {
            clearRuntime(true);
        } finally {
            super.destroy();
        }
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        network.writeAfterSuper(tag, registries, clientPacket);
        tag.put("OutputFrequencies", outputConfiguration.writeFrequencies(registries));
        if (!clientPacket) {
            tag.putUUID("PlantEndpointId", endpointId.value());
        }
    }

    @Override
    public void writeSafe(CompoundTag tag, HolderLookup.Provider registries) {
        super.writeSafe(tag, registries);
        network.writeSafeAfterSuper(tag, registries, key -> true);
        tag.put("OutputFrequencies", outputConfiguration.writeFrequencies(registries));
        tag.remove("PlantEndpointId");
    }

    /**
     * For a full (non-client) load, runtime state is torn down and name, output configuration,
     * endpoint id and redstone slots are reset to defaults first. Keys absent from the tag
     * therefore keep defaults instead of old values. The slots are set to EXCLUSIVE with their
     * channels cleared before super.read restores them, and loading is cleared in finally.
     */
    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        loading = true;
        try {
            if (!clientPacket) {
                clearRuntime(false);
                name = "DRConverter";
                outputConfiguration.reset();
                endpointId = tag.hasUUID("PlantEndpointId")
                        ? EndpointId.of(tag.getUUID("PlantEndpointId"))
                        : EndpointId.random();
                port = null;
                for (RedstoneSlot slot : redstone().slots()) {
                    slot.setPolicy(RedstoneGroupPolicy.EXCLUSIVE);
                    slot.channels().forEach(RedstoneChannelConfig::clear);
                }
            }
            super.read(tag, registries, clientPacket);
            network.readAfterSuper(tag, registries, clientPacket);
            if (tag.contains("OutputFrequencies", Tag.TAG_COMPOUND)) {
                outputConfiguration.readFrequencies(tag.getCompound("OutputFrequencies"), registries);
            }
        } finally {
            loading = false;
        }
    }

}
