// Stand-in for Synaxis's com.verr1.synaxis.foundation.state.StateKey: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.state;

import com.mojang.serialization.Codec;

import java.util.Objects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public final class StateKey<T> {
    private enum Kind { STRING, BOOLEAN, DOUBLE, CODEC }

    private final ResourceLocation id;
    private final Kind kind;
    private final Codec<T> codec;
    private final T defaultValue;

    private StateKey(ResourceLocation id, Kind kind, Codec<T> codec, T defaultValue) {
        this.id = Objects.requireNonNull(id, "id");
        this.kind = kind;
        this.codec = codec;
        this.defaultValue = defaultValue;
    }

    public static StateKey<String> string(ResourceLocation id, String defaultValue) {
        return new StateKey<>(id, Kind.STRING, null, defaultValue);
    }

    public static StateKey<Boolean> bool(ResourceLocation id, boolean defaultValue) {
        return new StateKey<>(id, Kind.BOOLEAN, null, defaultValue);
    }

    public static StateKey<Double> doubleKey(ResourceLocation id, double defaultValue) {
        return new StateKey<>(id, Kind.DOUBLE, null, defaultValue);
    }

    public static <T> StateKey<T> codec(ResourceLocation id, Codec<T> codec, T defaultValue) {
        return new StateKey<>(id, Kind.CODEC, Objects.requireNonNull(codec, "codec"), defaultValue);
    }

    public ResourceLocation id() {
        return id;
    }

    public Codec<T> codec() {
        return codec;
    }

    public T defaultValue() {
        return defaultValue;
    }

    /** Stores the value under this key's id; false when the value cannot be stored. */
    public boolean write(CompoundTag tag, T value) {
        String name = id.toString();
        if (value == null) {
            return false;
        }
        switch (kind) {
            case STRING -> tag.putString(name, (String) value);
            case BOOLEAN -> tag.putBoolean(name, (Boolean) value);
            case DOUBLE -> tag.putDouble(name, (Double) value);
            case CODEC -> {
                if (!(value instanceof Enum<?> constant)) {
                    return false;
                }
                tag.putString(name, constant.name());
            }
        }
        return true;
    }

    /** Reads the value stored under this key's id, or null when it is absent or unreadable. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public T read(CompoundTag tag) {
        String name = id.toString();
        if (!tag.contains(name)) {
            return null;
        }
        return switch (kind) {
            case STRING -> (T) tag.getString(name);
            case BOOLEAN -> (T) Boolean.valueOf(tag.getBoolean(name));
            case DOUBLE -> (T) Double.valueOf(tag.getDouble(name));
            case CODEC -> {
                if (!(defaultValue instanceof Enum<?> constant)) {
                    yield null;
                }
                try {
                    yield (T) Enum.valueOf((Class) constant.getDeclaringClass(), tag.getString(name));
                } catch (IllegalArgumentException unknown) {
                    yield null;
                }
            }
        };
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StateKey<?> key && key.id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return "StateKey[" + id + "]";
    }
}
