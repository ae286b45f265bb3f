/*
 * Drives the fire and assemble channels of a CncBearingPlantState from two sources. Wired redstone
 * is read from each channel's configured trigger face. Wireless signals arrive through one
 * Receiver per channel on Create's redstone link network. Every publish carries a plant-state
 * generation, and liveLevel needs the state to be active for the current one, so state from an
 * older generation is replaced or ignored. Losing the live level at either refresh entry point
 * calls close, which drops wireless signals and clears the wired source.
 */
package com.prirazo.controlengineering.integration.create;

import com.prirazo.controlengineering.component.cncbearing.CncBearingPlantState;
import com.prirazo.controlengineering.component.cncbearing.PanTiltBearingBooleanChannel;
import com.prirazo.controlengineering.component.cncbearing.PanTiltBearingRedstoneConfiguration;
import com.simibubi.create.Create;
import com.simibubi.create.content.redstone.link.IRedstoneLinkable;
import com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler;

import java.util.EnumMap;
import java.util.Objects;

import net.createmod.catnip.data.Couple;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.items.ItemStackHandler;

public final class PanTiltBearingRedstoneInputs implements AutoCloseable {
    private final BlockEntity owner;
    private final PanTiltBearingRedstoneConfiguration configuration;
    private final CncBearingPlantState inputs;
    /**
     * At most one registered receiver per channel; unregister removes both the map entry and the
     * network registration.
     */
    private final EnumMap<PanTiltBearingBooleanChannel, Receiver> receivers
            = new EnumMap<>(PanTiltBearingBooleanChannel.class);
    /**
     * Face each channel was last read from during directGeneration, used to spot a face change.
     */
    private final EnumMap<PanTiltBearingBooleanChannel, Direction> directions
            = new EnumMap<>(PanTiltBearingBooleanChannel.class);
    /**
     * close resets this to -1 together with clearing directions.
     */
    private long directGeneration = -1L;

    public PanTiltBearingRedstoneInputs(
            BlockEntity owner,
            PanTiltBearingRedstoneConfiguration configuration,
            CncBearingPlantState inputs) {
        this.owner = Objects.requireNonNull(owner, "owner");
        this.configuration = Objects.requireNonNull(configuration, "configuration");
        this.inputs = Objects.requireNonNull(inputs, "inputs");
    }

    /**
     * Wired inputs are re-read first, then receivers are reconciled. A channel without a frequency
     * loses its receiver, which publishes low. If the generation moves from 4 to 5, matches fails:
     * the old receiver is dropped with a low publish tagged 4, and a new one is registered tagged
     * 5.
     */
    public void refresh() {
        ServerLevel server = liveLevel();
        if (server == null) {
            close();
            return;
        }
        refreshDirect();
        long generation = inputs.generation();
        for (PanTiltBearingBooleanChannel input : PanTiltBearingBooleanChannel.values()) {
            Receiver previous = receivers.get(input);
            if (!configuration.hasFrequency(input)) {
                unregister(input);
                continue;
            }
            Couple<RedstoneLinkNetworkHandler.Frequency> key = networkKey(input);
            BlockPos position = owner.getBlockPos();
            // matches also fails once the receiver has stopped accepting.
            if (previous != null && previous.matches(server, position, key, generation)) {
                continue;
            }
            unregister(input);
            Receiver next = new Receiver(input, server, position.immutable(), key, generation);
            receivers.put(input, next);
            // Updating the network right after adding delivers its current strength to the new
            // receiver at once.
            Create.REDSTONE_LINK_NETWORK_HANDLER.addToNetwork(server, next);
            Create.REDSTONE_LINK_NETWORK_HANDLER.updateNetworkOf(server, next);
        }
    }

    public void refreshDirect() {
        ServerLevel server = liveLevel();
        if (server == null) {
            close();
            return;
        }

        // The cache is cleared on a new generation, so the first read there publishes no release
        // tagged with the new generation.
        long generation = inputs.generation();
        if (directGeneration != generation) {
            directions.clear();
            directGeneration = generation;
        }

        for (PanTiltBearingBooleanChannel input : PanTiltBearingBooleanChannel.values()) {
            Direction direction = configuration.triggerDirection(input);
            Direction previous = directions.put(input, direction);
            if (previous != null && previous != direction) {
                // The trigger face changed: release the signal read from the old face
                // immediately instead of waiting for a later edge.
                publish(input, CncBearingPlantState.Source.WIRED_REDSTONE, false, generation);
            }
            // Any strength above 0 is high: a signal of 1 and a signal of 15 both publish true.
            publish(input, CncBearingPlantState.Source.WIRED_REDSTONE,
                    server.getSignal(owner.getBlockPos().relative(direction), direction) > 0,
                    generation);
        }
    }

    @Override
    public void close() {
        for (PanTiltBearingBooleanChannel input : PanTiltBearingBooleanChannel.values()) {
            unregister(input);
        }
        inputs.clearSource(CncBearingPlantState.Source.WIRED_REDSTONE, inputs.generation());
        directions.clear();
        directGeneration = -1L;
    }

    /**
     * accepting is cleared before removal, so a strength arriving during removal is dropped. The
     * low value carries the receiver's own generation, not the current one.
     */
    private void unregister(PanTiltBearingBooleanChannel input) {
        Receiver previous = receivers.remove(input);
        if (previous == null) {
            return;
        }
        previous.accepting = false;
        publish(input, CncBearingPlantState.Source.WIRELESS_REDSTONE, false, previous.generation);
        Create.REDSTONE_LINK_NETWORK_HANDLER.removeFromNetwork(previous.level, previous);
    }

    /**
     * Also requires that the block entity at the owner's position is still this owner, so a
     * replaced entity yields null.
     */
    private ServerLevel liveLevel() {
        return owner.getLevel() instanceof ServerLevel server
                && !owner.isRemoved()
                && server.getBlockEntity(owner.getBlockPos()) == owner
                && inputs.isActive(inputs.generation())
                ? server
                : null;
    }

    /**
     * The pair of items in slots 0 and 1 becomes the Create frequency pair that identifies the
     * link network.
     */
    private Couple<RedstoneLinkNetworkHandler.Frequency> networkKey(PanTiltBearingBooleanChannel input) {
        ItemStackHandler frequency = configuration.wirelessFrequency(input);
        return Couple.create(
                RedstoneLinkNetworkHandler.Frequency.of(frequency.getStackInSlot(0)),
                RedstoneLinkNetworkHandler.Frequency.of(frequency.getStackInSlot(1)));
    }

    private void publish(
            PanTiltBearingBooleanChannel input,
            CncBearingPlantState.Source source,
            boolean high,
            long generation) {
        switch (input) {
            case FIRE -> inputs.publishFire(source, high, generation);
            case ASSEMBLE -> inputs.publishAssemble(source, high, generation);
        }
    }

    /**
     * Snapshot of the level, position, key and generation at registration. isAlive compares every
     * one of them with the live values.
     */
    private final class Receiver implements IRedstoneLinkable {
        private final PanTiltBearingBooleanChannel input;
        private final ServerLevel level;
        private final BlockPos position;
        private final Couple<RedstoneLinkNetworkHandler.Frequency> key;
        private final long generation;
        private boolean accepting = true;

        private Receiver(
                PanTiltBearingBooleanChannel input,
                ServerLevel level,
                BlockPos position,
                Couple<RedstoneLinkNetworkHandler.Frequency> key,
                long generation) {
            this.input = input;
            this.level = level;
            this.position = position;
            this.key = key;
            this.generation = generation;
        }

        private boolean matches(
                ServerLevel level,
                BlockPos position,
                Couple<RedstoneLinkNetworkHandler.Frequency> key,
                long generation) {
            return accepting && this.level == level
                    && this.position.equals(position)
                    && this.key.equals(key)
                    && this.generation == generation;
        }

        @Override
        public int getTransmittedStrength() {
            return 0;
        }

        @Override
        public void setReceivedStrength(int power) {
            if (isAlive()) {
                // Wireless redstone is treated as binary: any non-zero strength is high.
                publish(input, CncBearingPlantState.Source.WIRELESS_REDSTONE, power > 0, generation);
            }
        }

        @Override
        public boolean isListening() {
            return true;
        }

        @Override
        public boolean isAlive() {
            // Turns false as soon as anything differs from the snapshot, including the current
            // frequency items, so a stale receiver publishes nothing.
            return accepting
                    && !owner.isRemoved()
                    && owner.getLevel() == level
                    && level.getBlockEntity(position) == owner
                    && owner.getBlockPos().equals(position)
                    && inputs.isActive(generation)
                    && configuration.hasFrequency(input)
                    && key.equals(networkKey(input));
        }

        @Override
        public Couple<RedstoneLinkNetworkHandler.Frequency> getNetworkKey() {
            return key;
        }

        @Override
        public BlockPos getLocation() {
            return position;
        }
    }
}
