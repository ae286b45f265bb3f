// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.game.circuit.ComponentConfigCodecs: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.game.circuit;

import com.mojang.serialization.Codec;
import com.verr1.synaxis.foundation.cimulink.core.component.ComponentConfig;
import com.verr1.synaxis.foundation.cimulink.core.component.ComponentTypeId;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

public final class ComponentConfigCodecs {
    private static final Map<ComponentTypeId, Entry<?>> CODECS = new ConcurrentHashMap<>();

    private ComponentConfigCodecs() {
    }

    public static <C extends ComponentConfig> void register(ComponentTypeId id, Codec<C> codec, Supplier<C> fallback) {
        Objects.requireNonNull(id, "id");
        if (CODECS.putIfAbsent(id, new Entry<>(Objects.requireNonNull(codec), Objects.requireNonNull(fallback))) != null) {
            throw new IllegalArgumentException("Duplicate component codec: " + id);
        }
    }

    public static boolean canPersist(ComponentTypeId id) {
        return CODECS.containsKey(id);
    }

    public static ComponentConfig fallback(ComponentTypeId id) {
        Entry<?> entry = CODECS.get(id);
        return entry == null ? null : entry.fallback().get();
    }

    private record Entry<C extends ComponentConfig>(Codec<C> codec, Supplier<C> fallback) {
    }
}
