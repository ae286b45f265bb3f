// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.game.runtime.CimulinkWorldRuntimes: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.game.runtime;

import com.verr1.synaxis.foundation.cimulink.core.component.ComponentType;
import com.verr1.synaxis.foundation.cimulink.core.component.ComponentTypeId;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;

public final class CimulinkWorldRuntimes {
    private static final Map<ServerLevel, CimulinkLevelRuntime> LEVELS = new WeakHashMap<>();
    private static final ComponentRegistry COMPONENTS = new ComponentRegistry();

    private CimulinkWorldRuntimes() {
    }

    public static synchronized CimulinkLevelRuntime forLevel(ServerLevel level) {
        Objects.requireNonNull(level, "level");
        return LEVELS.computeIfAbsent(level, CimulinkLevelRuntime::new);
    }

    public static ComponentRegistry componentRegistry() {
        return COMPONENTS;
    }

    public static final class ComponentRegistry {
        private final Map<ComponentTypeId, ComponentType> types = new LinkedHashMap<>();

        public synchronized void register(ComponentType type) {
            Objects.requireNonNull(type, "type");
            if (types.containsKey(type.id())) {
                throw new IllegalArgumentException("Duplicate component type: " + type.id());
            }
            types.put(type.id(), type);
        }

        public synchronized Optional<ComponentType> get(ComponentTypeId id) {
            return Optional.ofNullable(types.get(id));
        }
    }
}
