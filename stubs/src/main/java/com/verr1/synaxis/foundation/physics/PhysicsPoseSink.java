// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.PhysicsPoseSink: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics;

public interface PhysicsPoseSink {
    void wakeUp();
}
