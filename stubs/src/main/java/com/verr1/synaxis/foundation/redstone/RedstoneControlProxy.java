// Stand-in for Synaxis's com.verr1.synaxis.foundation.redstone.RedstoneControlProxy: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.redstone;

import com.verr1.synaxis.foundation.state.StateKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public final class RedstoneControlProxy {
    public static final StateKey<String> SETTINGS_SNAPSHOT_STATE =
            StateKey.string(ResourceLocation.fromNamespaceAndPath("synaxis", "redstone/settings_snapshot"), "");

    private final List<RedstoneSlot> slots;
    private Level level;
    private BlockPos pos;
    private boolean wirelessLinked;
    private boolean closed;

    private RedstoneControlProxy(List<RedstoneSlot> slots) {
        this.slots = List.copyOf(slots);
    }

    public void bind(Level level, BlockPos pos) {
        this.level = level;
        this.pos = pos;
        this.closed = false;
    }

    public List<RedstoneSlot> slots() {
        return slots;
    }

    public void refreshDirectInputs() {
        if (level == null || pos == null || level.isClientSide() || closed) {
            return;
        }
        for (RedstoneSlot slot : slots) {
            List<Integer> strengths = new ArrayList<>();
            for (RedstoneChannelConfig channel : slot.channels()) {
                if (!channel.enabled()) {
                    continue;
                }
                Direction face = channel.face();
                strengths.add(face == null
                        ? level.getBestNeighborSignal(pos)
                        : level.getSignal(pos.relative(face), face));
            }
            slot.accept(strengths);
        }
    }

    public void onNeighborChanged(BlockPos neighborPos) {
        refreshDirectInputs();
    }

    public void removeWirelessLinks() {
        wirelessLinked = false;
    }

    public void syncWirelessLinks() {
        wirelessLinked = !closed;
    }

    public boolean wirelessLinked() {
        return wirelessLinked;
    }

    public boolean addToGoggleTooltip(List<Component> tooltip, boolean sneaking) {
        boolean added = false;
        for (RedstoneSlot slot : slots) {
            if (slot.channels().stream().anyMatch(RedstoneChannelConfig::enabled) && !Double.isNaN(slot.lastValue())) {
                tooltip.add(Component.literal(slot.label().getString() + ": " + slot.lastValue()));
                added = true;
            }
        }
        return added;
    }

    public void close() {
        removeWirelessLinks();
        closed = true;
    }

    public static final class Builder {
        private final List<RedstoneSlot> slots = new ArrayList<>();

        public SlotBuilder doubleSlot(String id, StateKey<Double> key, DoubleConsumer setter) {
            Objects.requireNonNull(setter, "setter");
            return add(new RedstoneSlot(id, key, false, setter::accept));
        }

        public SlotBuilder booleanSlot(String id, StateKey<Boolean> key, Consumer<Boolean> setter) {
            Objects.requireNonNull(setter, "setter");
            return add(new RedstoneSlot(id, key, true, value -> setter.accept(value > 0.0)));
        }

        private SlotBuilder add(RedstoneSlot slot) {
            if (slots.stream().anyMatch(existing -> existing.id().equals(slot.id()))) {
                throw new IllegalArgumentException("Duplicate redstone slot: " + slot.id());
            }
            slots.add(slot);
            return new SlotBuilder(slot);
        }

        public RedstoneControlProxy build() {
            return new RedstoneControlProxy(slots);
        }
    }

    public static final class SlotBuilder {
        private final RedstoneSlot slot;

        private SlotBuilder(RedstoneSlot slot) {
            this.slot = slot;
        }

        public SlotBuilder label(Component label) {
            slot.label(label);
            return this;
        }

        public SlotBuilder label(String label) {
            return label(Component.literal(label));
        }

        public SlotBuilder suggestedRange(double min, double max) {
            slot.range(min, max);
            return this;
        }
    }
}
