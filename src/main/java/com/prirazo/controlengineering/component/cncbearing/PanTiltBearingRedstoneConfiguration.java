/*
 * Holds per-channel redstone settings for the bearing: a trigger face and a two-slot wireless
 * frequency inventory. Faces are stored as lowercase names limited to TRIGGER_FACES and mapped to
 * a Direction on demand. Frequencies are written and read as one compound tag keyed by channel id.
 * The constructor's callback runs with the channel whenever that channel's inventory reports a
 * change, including when reset or a missing saved entry empties the slots.
 */
package com.prirazo.controlengineering.component.cncbearing;

import java.util.EnumMap;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;

public final class PanTiltBearingRedstoneConfiguration {
    public static final List<String> TRIGGER_FACES =
            List.of("up", "down", "north", "south", "east", "west");

    private final EnumMap<PanTiltBearingBooleanChannel, Channel> channels =
            new EnumMap<>(PanTiltBearingBooleanChannel.class);

    public PanTiltBearingRedstoneConfiguration(Consumer<PanTiltBearingBooleanChannel> frequencyChanged) {
        Objects.requireNonNull(frequencyChanged, "frequencyChanged");
        for (PanTiltBearingBooleanChannel input : PanTiltBearingBooleanChannel.values()) {
            // Each channel starts on its default face, and its callback is bound to that channel.
            channels.put(input, new Channel(input.defaultFace(), () -> frequencyChanged.accept(input)));
        }
    }

    public String triggerFace(PanTiltBearingBooleanChannel input) {
        return channels.get(input).face;
    }

    public boolean setTriggerFace(PanTiltBearingBooleanChannel input, String face) {
        Channel channel = channels.get(input);
        // Returns false for a null, unknown or unchanged face, so true means the stored face
        // changed.
        if (face == null || !TRIGGER_FACES.contains(face) || channel.face.equals(face)) return false;
        channel.face = face;
        return true;
    }

    public Direction triggerDirection(PanTiltBearingBooleanChannel input) {
        return switch (triggerFace(input)) {
            case "down" -> Direction.DOWN;
            case "north" -> Direction.NORTH;
            case "south" -> Direction.SOUTH;
            case "east" -> Direction.EAST;
            case "west" -> Direction.WEST;
            // "up" and any unexpected value both map to UP.
            default -> Direction.UP;
        };
    }

    public ItemStackHandler wirelessFrequency(PanTiltBearingBooleanChannel input) {
        return channels.get(input).frequency;
    }

    public boolean hasFrequency(PanTiltBearingBooleanChannel input) {
        ItemStackHandler frequency = wirelessFrequency(input);
        // A frequency counts as set if either slot holds an item.
        return !frequency.getStackInSlot(0).isEmpty() || !frequency.getStackInSlot(1).isEmpty();
    }

    public void reset() {
        for (PanTiltBearingBooleanChannel input : PanTiltBearingBooleanChannel.values()) {
            Channel channel = channels.get(input);
            channel.face = input.defaultFace();
            channel.frequency.setStackInSlot(0, ItemStack.EMPTY);
            channel.frequency.setStackInSlot(1, ItemStack.EMPTY);
        }
    }

    public CompoundTag writeFrequencies(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        for (PanTiltBearingBooleanChannel input : PanTiltBearingBooleanChannel.values()) {
            tag.put(input.id(), wirelessFrequency(input).serializeNBT(registries));
        }
        return tag;
    }

    public void readFrequencies(CompoundTag tag, HolderLookup.Provider registries) {
        for (PanTiltBearingBooleanChannel input : PanTiltBearingBooleanChannel.values()) {
            // A missing entry empties both slots, so no earlier frequency carries over.
            if (tag.contains(input.id(), Tag.TAG_COMPOUND)) {
                wirelessFrequency(input).deserializeNBT(registries, tag.getCompound(input.id()));
            } else {
                wirelessFrequency(input).setStackInSlot(0, ItemStack.EMPTY);
                wirelessFrequency(input).setStackInSlot(1, ItemStack.EMPTY);
            }
        }
    }

    private static final class Channel {
        private String face;
        private final ItemStackHandler frequency;

        private Channel(String face, Runnable changed) {
            this.face = face;
            // Two frequency slots, each limited to a single item.
            this.frequency = new ItemStackHandler(2) {
                @Override public int getSlotLimit(int slot) { return 1; }
                @Override protected void onContentsChanged(int slot) { changed.run(); }
            };
        }
    }
}
