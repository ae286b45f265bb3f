// Stand-in for Synaxis's com.verr1.synaxis.foundation.redstone.RedstoneSlot: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.redstone;

import com.verr1.synaxis.foundation.state.StateKey;

import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

public final class RedstoneSlot {
    private final String id;
    private final StateKey<?> key;
    private final boolean bool;
    private final Consumer<Double> sink;
    private final List<RedstoneChannelConfig> channels = List.of(new RedstoneChannelConfig());
    private RedstoneGroupPolicy policy = RedstoneGroupPolicy.EXCLUSIVE;
    private Component label;
    private double min;
    private double max = 15.0;
    private double lastValue = Double.NaN;

    RedstoneSlot(String id, StateKey<?> key, boolean bool, Consumer<Double> sink) {
        this.id = Objects.requireNonNull(id, "id");
        this.key = Objects.requireNonNull(key, "key");
        this.bool = bool;
        this.sink = Objects.requireNonNull(sink, "sink");
        this.label = Component.literal(id);
        if (bool) {
            max = 1.0;
        }
    }

    public String id() {
        return id;
    }

    public StateKey<?> key() {
        return key;
    }

    public Component label() {
        return label;
    }

    public double suggestedMin() {
        return min;
    }

    public double suggestedMax() {
        return max;
    }

    public RedstoneGroupPolicy policy() {
        return policy;
    }

    public void setPolicy(RedstoneGroupPolicy policy) {
        this.policy = Objects.requireNonNull(policy, "policy");
    }

    public List<RedstoneChannelConfig> channels() {
        return channels;
    }

    public double lastValue() {
        return lastValue;
    }

    void label(Component label) {
        this.label = Objects.requireNonNull(label, "label");
    }

    void range(double min, double max) {
        this.min = min;
        this.max = max;
    }

    /** Maps strengths 0..15 from the enabled channels to the slot's range and hands the value on. */
    void accept(List<Integer> strengths) {
        if (strengths.isEmpty()) {
            return;
        }
        int strength = switch (policy) {
            case EXCLUSIVE -> strengths.getFirst();
            case MAX -> strengths.stream().mapToInt(Integer::intValue).max().orElse(0);
            case SUM -> Math.min(15, strengths.stream().mapToInt(Integer::intValue).sum());
        };
        double value = bool ? (strength > 0 ? 1.0 : 0.0) : min + (max - min) * strength / 15.0;
        lastValue = value;
        sink.accept(value);
    }
}
