// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.event.PhysicsSubstepEvents: written from control_engineering's calls.
package com.verr1.synaxis.foundation.physics.event;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/** Listeners run around each physics step, lower priority first. */
public final class PhysicsSubstepEvents {
    private record Entry(PhysicsSubstepPhase phase, int priority, long order, PhysicsSubstepListener listener) {
    }

    private final Map<ResourceLocation, Entry> listeners = new ConcurrentHashMap<>();
    private long order;

    public synchronized PhysicsSubstepSubscription register(
            ResourceLocation id, PhysicsSubstepPhase phase, int priority, PhysicsSubstepListener listener) {
        Entry entry = new Entry(phase, priority, order++, listener);
        if (listeners.putIfAbsent(id, entry) != null) {
            throw new IllegalStateException("Duplicate substep listener " + id);
        }
        return () -> listeners.remove(id, entry);
    }

    public void fire(ResourceKey<Level> dimension, PhysicsSubstepPhase phase, double timeStep) {
        List<Entry> entries = new ArrayList<>(listeners.values());
        entries.sort(Comparator.comparingInt(Entry::priority).thenComparingLong(Entry::order));
        PhysicsSubstepListener.Context context = new PhysicsSubstepListener.Context(dimension, phase, timeStep);
        for (Entry entry : entries) {
            if (entry.phase() == phase) {
                entry.listener().onSubstep(context);
            }
        }
    }
}
