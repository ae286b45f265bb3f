/*
 * Registers a Cimulink component type with the world runtimes' component registry, and its config
 * codec and fallback supplier with ComponentConfigCodecs.
 */
package com.prirazo.controlengineering.integration.synaxis.cimulink;

import com.mojang.serialization.Codec;
import com.verr1.synaxis.foundation.cimulink.core.component.ComponentConfig;
import com.verr1.synaxis.foundation.cimulink.core.component.ComponentType;
import com.verr1.synaxis.foundation.cimulink.game.circuit.ComponentConfigCodecs;
import com.verr1.synaxis.foundation.cimulink.game.runtime.CimulinkWorldRuntimes;

import java.util.Objects;
import java.util.function.Supplier;

public final class CimulinkComponents {
    private CimulinkComponents() { }

    public static <C extends ComponentConfig> void register(
        ComponentType type,
        Codec<C> codec,
        Supplier<C> fallback
    ) {
        Objects.requireNonNull(type);
        Objects.requireNonNull(codec);
        Objects.requireNonNull(fallback);
        // A type id that already has a codec is rejected before either registration, so a
        // duplicate changes neither registry.
        if (ComponentConfigCodecs.canPersist(type.id())) {
            throw new IllegalArgumentException("Duplicate component codec: " + type.id());
        }
        CimulinkWorldRuntimes.componentRegistry().register(type);
        ComponentConfigCodecs.register(type.id(), codec, fallback);
    }
}
