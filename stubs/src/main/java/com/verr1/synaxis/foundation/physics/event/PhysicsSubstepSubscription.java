// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.event.PhysicsSubstepSubscription: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.event;

public interface PhysicsSubstepSubscription extends AutoCloseable {
    @Override
    void close();
}
