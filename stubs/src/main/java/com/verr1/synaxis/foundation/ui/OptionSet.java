// Stand-in for Synaxis's com.verr1.synaxis.foundation.ui.OptionSet: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.ui;

import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

public record OptionSet<T>(Class<T> type, List<T> values, Function<T, Component> labels) {
    public OptionSet {
        Objects.requireNonNull(type, "type");
        values = List.copyOf(values);
        Objects.requireNonNull(labels, "labels");
    }

    public static <T> OptionSet<T> of(Class<T> type, List<T> values, Function<T, Component> labels) {
        return new OptionSet<>(type, values, labels);
    }

    public static <E extends Enum<E>> OptionSet<E> ofEnum(Class<E> type) {
        return new OptionSet<>(type, List.of(type.getEnumConstants()), value -> Component.literal(value.name()));
    }

    public Component label(T value) {
        return labels.apply(value);
    }
}
