// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.event.PhysicsBodyLifecycleListener: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.event;

import com.verr1.synaxis.foundation.physics.BodyId;

import net.minecraft.server.level.ServerLevel;

@FunctionalInterface
public interface PhysicsBodyLifecycleListener {
    void onBodyLifecycle(Event event);

    enum Kind {
        CREATED,
        REMOVED
    }

    record Event(ServerLevel level, BodyId body, Kind kind) {
    }
}
