// Stand-in for Synaxis's com.verr1.synaxis.foundation.command.CommandRegistry: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.command;

import com.verr1.synaxis.foundation.state.StateKey;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public final class CommandRegistry {
    private final Map<ResourceLocation, Entry<?>> handlers = new LinkedHashMap<>();

    public <T> void register(CommandKey<T> key, CommandHandler<T> handler) {
        Objects.requireNonNull(key, "key");
        Objects.requireNonNull(handler, "handler");
        if (handlers.containsKey(key.id())) {
            throw new IllegalArgumentException("Duplicate command: " + key.id());
        }
        handlers.put(key.id(), new Entry<>(key, handler));
    }

    public <T> void registerSetField(CommandKey<T> key, StateKey<T> field) {
        Objects.requireNonNull(field, "field");
        register(key, (context, payload) -> {
            context.requireEditable(field);
            if (!context.set(field, payload)) {
                throw new IllegalArgumentException("Rejected value for " + field.id() + ": " + payload);
            }
        });
    }

    public Set<ResourceLocation> ids() {
        return Set.copyOf(handlers.keySet());
    }

    public boolean contains(CommandKey<?> key) {
        return handlers.containsKey(key.id());
    }

    @SuppressWarnings("unchecked")
    public <T> Optional<CommandHandler<T>> handler(CommandKey<T> key) {
        Entry<?> entry = handlers.get(key.id());
        return entry == null ? Optional.empty() : Optional.of((CommandHandler<T>) entry.handler());
    }

    /** Runs the handler registered under key; false when none is registered. */
    public <T> boolean dispatch(CommandKey<T> key, CommandContext context, T payload) {
        Optional<CommandHandler<T>> handler = handler(key);
        handler.ifPresent(found -> found.handle(context, payload));
        return handler.isPresent();
    }

    private record Entry<T>(CommandKey<T> key, CommandHandler<T> handler) {
    }
}
