/*
 * Keeps, for each catapult action, the redstone face that triggers it and a two-slot item
 * inventory holding its wireless frequency. The constructor builds one Channel per action, and
 * each inventory's change callback reports that action to the caller's consumer. Faces are stored
 * as names from TRIGGER_FACES and turned into Directions on demand. Frequencies are saved to and
 * loaded from one compound tag keyed by action id.
 */
package com.prirazo.controlengineering.component.catapult;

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

/// Per-action redstone trigger faces and two-slot wireless frequency inventories of a catapult.
public final class CatapultRedstoneConfiguration {
    public static final List<String> TRIGGER_FACES = List.of("up", "down", "north", "south", "east", "west");

    private final EnumMap<CatapultAction, Channel> channels = new EnumMap<>(CatapultAction.class);

    public CatapultRedstoneConfiguration(Consumer<CatapultAction> frequencyChanged) {
        Objects.requireNonNull(frequencyChanged, "frequencyChanged");
        for (var action : CatapultAction.values())
            channels.put(action, new Channel(defaultFace(action), () -> frequencyChanged.accept(action)));
    }

    public String triggerFace(CatapultAction action) {
        return channel(action).face;
    }

    public boolean setTriggerFace(CatapultAction action, String face) {
        var channel = channel(action);
        // Returns true only when the face really changes; null, unknown names and the current face
        // leave it alone and return false.
        if (face == null || !TRIGGER_FACES.contains(face) || channel.face.equals(face)) return false;
        channel.face = face;
        return true;
    }

    public Direction triggerDirection(CatapultAction action) {
        // "up" and any unexpected string both fall through to UP, though setTriggerFace admits
        // only names from TRIGGER_FACES.
        return switch (triggerFace(action)) {
            case "down" -> Direction.DOWN;
            case "north" -> Direction.NORTH;
            case "south" -> Direction.SOUTH;
            case "east" -> Direction.EAST;
            case "west" -> Direction.WEST;
            default -> Direction.UP;
        };
    }

    public ItemStackHandler wirelessFrequency(CatapultAction action) {
        return channel(action).frequency;
    }

    public boolean hasFrequency(CatapultAction action) {
        var frequency = wirelessFrequency(action);
        // A frequency counts as set when either slot holds an item.
        return !frequency.getStackInSlot(0).isEmpty() || !frequency.getStackInSlot(1).isEmpty();
    }

    public void reset() {
        for (var action : CatapultAction.values()) {
            var channel = channel(action);
            channel.face = defaultFace(action);
            // ItemStackHandler.setStackInSlot calls onContentsChanged, so a reset reports each
            // cleared slot to the frequencyChanged consumer.
            channel.frequency.setStackInSlot(0, ItemStack.EMPTY);
            channel.frequency.setStackInSlot(1, ItemStack.EMPTY);
        }
    }

    public CompoundTag writeFrequencies(HolderLookup.Provider registries) {
        var tag = new CompoundTag();
        for (var action : CatapultAction.values())
            tag.put(action.id(), wirelessFrequency(action).serializeNBT(registries));
        return tag;
    }

    public void readFrequencies(CompoundTag tag, HolderLookup.Provider registries) {
        for (var action : CatapultAction.values()) {
            // A missing or non-compound entry leaves that action's current frequency in place, so
            // a partial tag only overwrites the actions it names.
            if (tag.contains(action.id(), Tag.TAG_COMPOUND))
                wirelessFrequency(action).deserializeNBT(registries, tag.getCompound(action.id()));
        }
    }

    private Channel channel(CatapultAction action) {
        // A null action fails here with a named exception; EnumMap.get would otherwise return
        // null.
        return channels.get(Objects.requireNonNull(action, "action"));
    }

    private static String defaultFace(CatapultAction action) {
        return switch (action) {
            case CAPTURE -> "up";
            case RELEASE -> "down";
            case LAUNCH -> "north";
        };
    }

    private static final class Channel {
        private String face;

        private final ItemStackHandler frequency;

        private Channel(String face, Runnable frequencyChanged) {
            this.face = face;
            this.frequency = new ItemStackHandler(2) {
                @Override
                public int getSlotLimit(int slot) {
                    // Each slot holds at most one item.
                    return 1;
                }

                @Override
                protected void onContentsChanged(int slot) {
                    frequencyChanged.run();
                }
            };
        }
    }
}
