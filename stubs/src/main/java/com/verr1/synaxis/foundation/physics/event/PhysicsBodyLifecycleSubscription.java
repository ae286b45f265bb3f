// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.event.PhysicsBodyLifecycleSubscription: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.event;

public interface PhysicsBodyLifecycleSubscription extends AutoCloseable {
    @Override
    void close();
}
