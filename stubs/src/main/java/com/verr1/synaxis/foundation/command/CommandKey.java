// Stand-in for Synaxis's com.verr1.synaxis.foundation.command.CommandKey: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.command;

import com.mojang.serialization.Codec;
import com.verr1.synaxis.foundation.state.StateKey;

import java.util.Objects;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public final class CommandKey<T> {
    private final ResourceLocation id;
    private final Codec<T> codec;
    private final StateKey<T> state;

    private CommandKey(ResourceLocation id, Codec<T> codec, StateKey<T> state) {
        this.id = Objects.requireNonNull(id, "id");
        this.codec = codec;
        this.state = state;
    }

    public static <T> CommandKey<T> of(ResourceLocation id, Codec<T> codec) {
        return new CommandKey<>(id, Objects.requireNonNull(codec, "codec"), null);
    }

    public static <T> CommandKey<T> fromState(ResourceLocation id, StateKey<T> state) {
        Objects.requireNonNull(state, "state");
        return new CommandKey<>(id, state.codec(), state);
    }

    public ResourceLocation id() {
        return id;
    }

    public Codec<T> codec() {
        return codec;
    }

    public Optional<StateKey<T>> state() {
        return Optional.ofNullable(state);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CommandKey<?> key && key.id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return "CommandKey[" + id + "]";
    }
}
