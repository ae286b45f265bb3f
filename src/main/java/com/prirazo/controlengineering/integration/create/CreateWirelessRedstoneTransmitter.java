/*
 * Adapts a block entity into a send-only member of Create's redstone link network. Enablement,
 * frequency pair and strength are read through suppliers on each call. publish keeps the network
 * membership in step with the owner: it registers under the current level, position and key,
 * re-registers when any of those change, and removes itself when the owner is gone or disabled.
 * The network is told about new strength only when the value changed, or when configurationChanged
 * forces it.
 */
package com.prirazo.controlengineering.integration.create;

import com.simibubi.create.Create;
import com.simibubi.create.content.redstone.link.IRedstoneLinkable;
import com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler;

import java.util.Objects;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.createmod.catnip.data.Couple;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Owner-neutral transmitter bridge for Create's virtual frequency redstone network. */
public final class CreateWirelessRedstoneTransmitter implements IRedstoneLinkable {
    private final BlockEntity owner;
    private final BooleanSupplier enabled;
    private final Supplier<Couple<RedstoneLinkNetworkHandler.Frequency>> networkKey;
    private final IntSupplier strength;
    /**
     * Snapshot of the level, position and key used at registration. A null registeredLevel means
     * not registered.
     */
    private ServerLevel registeredLevel;
    private BlockPos registeredPosition;
    private Couple<RedstoneLinkNetworkHandler.Frequency> registeredKey;
    /**
     * Last strength pushed to the network. -1 is not a valid strength, so the first publish after
     * registering or unregistering always pushes.
     */
    private int lastStrength = -1;

    public CreateWirelessRedstoneTransmitter(
            BlockEntity owner, BooleanSupplier enabled,
            Supplier<Couple<RedstoneLinkNetworkHandler.Frequency>> networkKey,
            IntSupplier strength) {
        this.owner = Objects.requireNonNull(owner, "owner");
        this.enabled = Objects.requireNonNull(enabled, "enabled");
        this.networkKey = Objects.requireNonNull(networkKey, "networkKey");
        this.strength = Objects.requireNonNull(strength, "strength");
    }

    public void publish() {
        publish(false);
    }

    public void configurationChanged() {
        publish(true);
    }

    private void publish(boolean forceUpdate) {
        // Being off the server, removed or disabled all lead to dropping the registration rather
        // than transmitting zero.
        if (!(owner.getLevel() instanceof ServerLevel level)
                || owner.isRemoved() || !enabled.getAsBoolean()) {
            unregister();
            return;
        }
        Couple<RedstoneLinkNetworkHandler.Frequency> suppliedKey =
                Objects.requireNonNull(networkKey.get(), "networkKey result");
        // Copies the supplied pair into a new Couple, so later changes to the supplier's object
        // cannot alter the registered key.
        var desiredKey = Couple.create(suppliedKey.getFirst(), suppliedKey.getSecond());
        BlockPos desiredPosition = owner.getBlockPos();
        // Unregisters first so the handler drops the entry under the old key before re-adding
        // under the new key and position.
        if (registeredLevel != level || !Objects.equals(registeredKey, desiredKey)
                || !Objects.equals(registeredPosition, desiredPosition)) {
            unregister();
            registeredLevel = level;
            registeredPosition = desiredPosition.immutable();
            registeredKey = desiredKey;
            Create.REDSTONE_LINK_NETWORK_HANDLER.addToNetwork(level, this);
        }
        int currentStrength = getTransmittedStrength();
        // For example, a strength that stays at 7 for several ticks updates the network only once,
        // unless configurationChanged forces the update.
        if (forceUpdate || currentStrength != lastStrength) {
            lastStrength = currentStrength;
            Create.REDSTONE_LINK_NETWORK_HANDLER.updateNetworkOf(level, this);
        }
    }

    public void unregister() {
        if (registeredLevel != null) {
            Create.REDSTONE_LINK_NETWORK_HANDLER.removeFromNetwork(registeredLevel, this);
            registeredLevel = null;
            registeredPosition = null;
            registeredKey = null;
        }
        // Cleared even when nothing was registered, so the next publish always pushes its
        // strength.
        lastStrength = -1;
    }

    @Override public int getTransmittedStrength() {
        // Clamped into the redstone range, so 20 sends 15 and -3 sends 0. A removed or disabled
        // owner sends 0.
        return !owner.isRemoved() && enabled.getAsBoolean()
                ? Mth.clamp(strength.getAsInt(), 0, 15) : 0;
    }
    /**
     * Transmit only: incoming signals are ignored and the link never listens.
     */
    @Override public void setReceivedStrength(int signal) {}
    @Override public boolean isListening() { return false; }
    @Override public boolean isAlive() {
        // Also compares the owner with the registration snapshot, so a registration left behind by
        // a move or a level change reports itself dead.
        return !owner.isRemoved() && enabled.getAsBoolean()
                && owner.getLevel() == registeredLevel
                && owner.getBlockPos().equals(registeredPosition);
    }
    @Override public Couple<RedstoneLinkNetworkHandler.Frequency> getNetworkKey() {
        // Falls back to the live supplier while unregistered.
        return registeredKey == null ? networkKey.get() : registeredKey;
    }
    @Override public BlockPos getLocation() {
        return registeredPosition == null ? owner.getBlockPos() : registeredPosition;
    }
}
