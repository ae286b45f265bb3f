// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.PhysicsControl: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics;

@FunctionalInterface
public interface PhysicsControl {
    void tick(PhysicsStepContext context);
}
