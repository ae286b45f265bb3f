/*
 * Feeds the catapult's redstone controls into CatapultControlInputs. For each CatapultAction it
 * samples the wired signal on the configured trigger side and, when a frequency is set, keeps one
 * receiver registered with Create's redstone-link network. Every value is published with a source
 * tag and the inputs' generation. refresh rebuilds any receiver whose level, position, frequency
 * pair or generation no longer matches, while refreshDirect only resamples wired signals.
 * Receivers publish on their own when the network calls setReceivedStrength, after re-checking
 * that they still match the owner. close runs automatically whenever the owner has no active
 * server level.
 */
package com.prirazo.controlengineering.integration.create;

import com.prirazo.controlengineering.component.catapult.CatapultAction;
import com.prirazo.controlengineering.component.catapult.CatapultControlInputs;
import com.prirazo.controlengineering.component.catapult.CatapultRedstoneConfiguration;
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

public final class CatapultRedstoneInputs implements AutoCloseable {
    private final BlockEntity owner;
    private final CatapultRedstoneConfiguration configuration;
    private final CatapultControlInputs inputs;
    /**
     * Holds at most one receiver per action, and none for an action without a configured
     * frequency.
     */
    private final EnumMap<CatapultAction, Receiver> receivers = new EnumMap<>(CatapultAction.class);
    /**
     * The trigger side sampled last for each action, kept so that a change of side can be
     * detected.
     */
    private final EnumMap<CatapultAction, Direction> directDirections = new EnumMap<>(CatapultAction.class);
    /**
     * -1 means no generation has been sampled yet, so the first refreshDirect after construction
     * or close always starts from an empty side map.
     */
    private long directGeneration = -1L;

    public CatapultRedstoneInputs(BlockEntity owner, CatapultRedstoneConfiguration configuration, CatapultControlInputs inputs) {
        this.owner = Objects.requireNonNull(owner, "owner");
        this.configuration = Objects.requireNonNull(configuration, "configuration");
        this.inputs = Objects.requireNonNull(inputs, "inputs");
    }

    public void refresh() {
        ServerLevel level = liveLevel();
        // Without a live server level, everything is torn down so stale receivers cannot keep
        // publishing.
        if (level == null) { close(); return; }
        refreshDirect();
        long generation = inputs.generation();
        for (CatapultAction action : CatapultAction.values()) {
            Receiver current = receivers.get(action);
            if (!configuration.hasFrequency(action)) {
                unregister(action);
                continue;
            }
            Couple<RedstoneLinkNetworkHandler.Frequency> key = networkKey(action);
            BlockPos position = owner.getBlockPos();
            // A receiver is replaced when it was deactivated or when the owner moved, changed
            // level, swapped frequency items or the inputs' generation advanced; otherwise the
            // existing registration is kept.
            if (current == null || !current.matches(level, position, key, generation)) {
                unregister(action);
                Receiver created = new Receiver(action, level, position.immutable(), key, generation);
                receivers.put(action, created);
                // The network is updated right after the receiver joins so it is evaluated with
                // the new member instead of waiting for a later signal change.
                Create.REDSTONE_LINK_NETWORK_HANDLER.addToNetwork(level, created);
                Create.REDSTONE_LINK_NETWORK_HANDLER.updateNetworkOf(level, created);
            }
        }
    }

    public void refreshDirect() {
        ServerLevel level = liveLevel();
        if (level == null) { close(); return; }
        long generation = inputs.generation();
        // A new generation discards the remembered sides, so the side-change reset below never
        // fires from a previous generation's state.
        if (directGeneration != generation) {
            directDirections.clear();
            directGeneration = generation;
        }
        for (CatapultAction action : CatapultAction.values()) {
            Direction direction = configuration.triggerDirection(action);
            Direction previous = directDirections.put(action, direction);
            // When the trigger side moves, false is published first so the old side's reading is
            // reset before the new side's reading replaces it.
            if (previous != null && previous != direction) {
                publish(action, CatapultControlInputs.Source.WIRED_REDSTONE, false, generation);
            }
            // Any signal strength above zero counts as on.
            publish(action, CatapultControlInputs.Source.WIRED_REDSTONE,
                level.getSignal(owner.getBlockPos().relative(direction), direction) > 0, generation);
        }
    }

    public void configurationChanged() { refresh(); }

    @Override
    public void close() {
        for (CatapultAction action : CatapultAction.values()) unregister(action);
        // The wired source is cleared under the current generation; wireless values were already
        // reset per receiver by unregister.
        inputs.clearSource(CatapultControlInputs.Source.WIRED_REDSTONE, inputs.generation());
        directDirections.clear();
        directGeneration = -1L;
    }

    private void unregister(CatapultAction action) {
        Receiver receiver = receivers.remove(action);
        if (receiver == null) return;
        // Clearing accepting first makes both matches and isAlive fail for this receiver from now
        // on.
        receiver.accepting = false;
        // The reset is published under the receiver's own generation, which may be older than the
        // inputs' current one.
        publish(action, CatapultControlInputs.Source.WIRELESS_REDSTONE, false, receiver.generation);
        Create.REDSTONE_LINK_NETWORK_HANDLER.removeFromNetwork(receiver.level, receiver);
    }

    private ServerLevel liveLevel() {
        // Returns null on the client, after the owner is removed, or when the inputs report the
        // current generation inactive.
        return owner.getLevel() instanceof ServerLevel level && !owner.isRemoved() && inputs.isActive(inputs.generation()) ? level : null;
    }

    private Couple<RedstoneLinkNetworkHandler.Frequency> networkKey(CatapultAction action) {
        // Slots 0 and 1 of the frequency handler form the pair used as the link network key; the
        // pair is compared with equals in matches.
        ItemStackHandler frequency = configuration.wirelessFrequency(action);
        return Couple.create(
            RedstoneLinkNetworkHandler.Frequency.of(frequency.getStackInSlot(0)),
            RedstoneLinkNetworkHandler.Frequency.of(frequency.getStackInSlot(1)));
    }

    private void publish(CatapultAction action, CatapultControlInputs.Source source, boolean value, long generation) {
        switch (action) {
            case CAPTURE -> inputs.publishCapture(source, value, generation);
            case RELEASE -> inputs.publishRelease(source, value, generation);
            case LAUNCH -> inputs.publishLaunch(source, value, generation);
        }
    }

    /**
     * Listen-only link endpoint bound to one action, level, position, frequency pair and
     * generation.
     */
    private final class Receiver implements IRedstoneLinkable {
        private final CatapultAction action;
        private final ServerLevel level;
        private final BlockPos position;
        private final Couple<RedstoneLinkNetworkHandler.Frequency> key;
        private final long generation;
        private boolean accepting = true;

        private Receiver(CatapultAction action, ServerLevel level, BlockPos position, Couple<RedstoneLinkNetworkHandler.Frequency> key, long generation) {
            this.action = action;
            this.level = level;
            this.position = position;
            this.key = key;
            this.generation = generation;
        }

        private boolean matches(ServerLevel candidateLevel, BlockPos candidatePosition, Couple<RedstoneLinkNetworkHandler.Frequency> candidateKey, long candidateGeneration) {
            return accepting
                && level == candidateLevel
                && position.equals(candidatePosition)
                && key.equals(candidateKey)
                && generation == candidateGeneration;
        }

        /**
         * Transmits nothing, since this endpoint only listens.
         */
        @Override public int getTransmittedStrength() { return 0; }
        @Override public void setReceivedStrength(int power) {
            // Any received power above zero publishes true, and zero publishes false.
            if (isAlive()) publish(action, CatapultControlInputs.Source.WIRELESS_REDSTONE, power > 0, generation);
        }
        @Override public boolean isListening() { return true; }
        /**
         * Also compares against the configuration's current key, so a receiver goes silent as soon
         * as its frequency changes, even before the next refresh replaces it.
         */
        @Override public boolean isAlive() {
            return accepting && !owner.isRemoved() && owner.getLevel() == level
                && owner.getBlockPos().equals(position) && inputs.isActive(generation)
                && configuration.hasFrequency(action) && key.equals(networkKey(action));
        }
        @Override public Couple<RedstoneLinkNetworkHandler.Frequency> getNetworkKey() { return key; }
        @Override public BlockPos getLocation() { return position; }
    }
}
