// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.event.PhysicsBodyLifecycleEvents: written from control_engineering's calls.
package com.verr1.synaxis.foundation.physics.event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/** Listeners told when bodies are created or removed. */
public final class PhysicsBodyLifecycleEvents {
    private final Map<ResourceLocation, PhysicsBodyLifecycleListener> listeners = new ConcurrentHashMap<>();

    public PhysicsBodyLifecycleSubscription register(ResourceLocation id, PhysicsBodyLifecycleListener listener) {
        if (listeners.putIfAbsent(id, listener) != null) {
            throw new IllegalStateException("Duplicate body lifecycle listener " + id);
        }
        return () -> listeners.remove(id, listener);
    }

    public void fire(PhysicsBodyLifecycleListener.Event event) {
        for (PhysicsBodyLifecycleListener listener : List.copyOf(listeners.values())) {
            listener.onBodyLifecycle(event);
        }
    }
}
