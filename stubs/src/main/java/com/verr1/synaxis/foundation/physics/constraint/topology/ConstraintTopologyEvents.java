// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.constraint.topology.ConstraintTopologyEvents: written from control_engineering's calls.
package com.verr1.synaxis.foundation.physics.constraint.topology;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/** Listeners told when the declared constraints of a level change. */
public final class ConstraintTopologyEvents {
    private final Map<ResourceLocation, ConstraintTopologyListener> listeners = new ConcurrentHashMap<>();

    public ConstraintTopologySubscription register(ResourceLocation id, ConstraintTopologyListener listener) {
        if (listeners.putIfAbsent(id, listener) != null) {
            throw new IllegalStateException("Duplicate topology listener " + id);
        }
        return () -> listeners.remove(id, listener);
    }

    public void fire(ConstraintTopologyListener.Event event) {
        for (ConstraintTopologyListener listener : List.copyOf(listeners.values())) {
            listener.onTopologyChanged(event);
        }
    }
}
