/*
 * Pushes a block entity's channel signals into the Controller Wire network manager, keyed by the
 * block's position and the channel name. The constructor snapshots the port's channel names once.
 * Each publish reads the signal from the port, clamps it and stores it, but only on a server level
 * while the block entity is not removed. clearSignals and removeSource take those entries away
 * again.
 */
package com.prirazo.controlengineering.integration.synaxis.controllerwire;

import com.verr1.synaxis.foundation.controllerwire.ControllerWireNetworkManager;
import com.verr1.synaxis.foundation.network.SynaxisPackets;

import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class ControllerWirePublisher {
    private final BlockEntity owner;
    private final ControllerWirePort port;
    private final List<String> channels;
    private final Set<String> channelNames;

    public ControllerWirePublisher(BlockEntity owner, ControllerWirePort port) {
        this.owner = Objects.requireNonNull(owner, "owner");
        this.port = Objects.requireNonNull(port, "port");
        // Names are captured once here, so channels the port reports later are never published;
        // publish order follows the port's list.
        this.channels = List.copyOf(port.channels()).stream().map(ControllerWireChannel::name).toList();
        this.channelNames = Set.copyOf(channels);
        // Set.copyOf keeps one copy of each repeated name, so a size mismatch means two channels
        // share a name, e.g. [a, b, a] gives a set of 2 against a list of 3.
        if (channelNames.size() != channels.size()) {
            throw new IllegalArgumentException("Controller Wire port has duplicate channel names");
        }
    }

    public List<String> channels() {
        return channels;
    }

    public void publish() {
        if (!(owner.getLevel() instanceof ServerLevel level) || owner.isRemoved()) {
            return;
        }
        for (String channel : channels) {
            publish(level, channel);
        }
    }

    public void publish(String channel) {
        // This check runs before the level and removal checks, so an undeclared name throws even
        // on a client level or after removal, where nothing would be published.
        if (channel == null || !channelNames.contains(channel)) {
            throw new IllegalArgumentException("Undeclared Controller Wire channel: " + channel);
        }
        if (owner.getLevel() instanceof ServerLevel level && !owner.isRemoved()) {
            publish(level, channel);
        }
    }

    public void clearSignals() {
        if (owner.getLevel() instanceof ServerLevel level) {
            ControllerWireNetworkManager.clearSignals(level, owner.getBlockPos());
        }
    }

    public void removeSource() {
        if (!(owner.getLevel() instanceof ServerLevel level)) {
            return;
        }
        // A dimension sync is sent only when the manager reports that it removed entries for this
        // position.
        if (ControllerWireNetworkManager.removeAllFromSource(level, owner.getBlockPos())) {
            SynaxisPackets.syncControllerWireInDimension(level);
        }
    }

    private void publish(ServerLevel level, String channel) {
        ControllerWireNetworkManager.setSignal(
                level,
                owner.getBlockPos(),
                channel,
                Mth.clamp(port.readSignal(channel), 0, 15)
        );
    }
}
