// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.game.body.PhysicsSafePlantPort: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.game.body;

import com.verr1.synaxis.foundation.cimulink.core.signal.SignalValue;

public interface PhysicsSafePlantPort extends PlantPort {
    void writePhysicsInput(String portName, SignalValue value, long physicsSequence);

    SignalValue readPhysicsOutput(String portName);

    /** Applies inputs written from physics substeps on the game thread. */
    default void consumePhysicsInputs() {
    }
}
