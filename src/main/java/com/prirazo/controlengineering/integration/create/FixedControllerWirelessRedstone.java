/*
 * Connects a fixed controller to Create's wireless redstone through a
 * CreateWirelessRedstoneTransmitter. The two slots of an item handler form the frequency pair, and
 * the controller's relative output sets the strength. Lifecycle calls pass straight through to the
 * transmitter.
 */
package com.prirazo.controlengineering.integration.create;

import com.prirazo.controlengineering.api.device.FixedControllerView;
import com.prirazo.controlengineering.util.SignalStrength;
import com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler;

import net.createmod.catnip.data.Couple;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.items.ItemStackHandler;

/** Create-specific addon over the host-neutral transmitter bridge. */
public final class FixedControllerWirelessRedstone {
    private final FixedControllerView controller;
    private final ItemStackHandler frequency;
    private final CreateWirelessRedstoneTransmitter transmitter;

    public FixedControllerWirelessRedstone(
            BlockEntity owner, FixedControllerView controller, ItemStackHandler frequency) {
        this.controller = controller;
        this.frequency = frequency;
        // Transmitting needs both the controller's relative enable and at least one filled
        // frequency slot. All three suppliers are read again on every publish.
        this.transmitter = new CreateWirelessRedstoneTransmitter(
                owner, () -> controller.relativeEnabled() && hasFrequency(),
                this::createNetworkKey, this::outputStrength);
    }

    public void configurationChanged() {
        transmitter.configurationChanged();
    }

    public void publish() {
        transmitter.publish();
    }

    public void unregister() {
        transmitter.unregister();
    }

    private boolean hasFrequency() {
        // A single filled slot is enough. The empty slot still contributes its own Frequency to
        // the key.
        return !frequency.getStackInSlot(0).isEmpty() || !frequency.getStackInSlot(1).isEmpty();
    }

    private Couple<RedstoneLinkNetworkHandler.Frequency> createNetworkKey() {
        return Couple.create(
                RedstoneLinkNetworkHandler.Frequency.of(frequency.getStackInSlot(0)),
                RedstoneLinkNetworkHandler.Frequency.of(frequency.getStackInSlot(1)));
    }

    private int outputStrength() {
        // SignalStrength.fromUnit turns the controller's relative output into a redstone level,
        // which the transmitter then clamps to 0..15.
        return SignalStrength.fromUnit(controller.relativeOutput());
    }
}
