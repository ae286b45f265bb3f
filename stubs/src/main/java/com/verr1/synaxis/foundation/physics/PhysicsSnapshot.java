// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.PhysicsSnapshot: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics;

import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/** Immutable copy of a body's state at one moment. */
public record PhysicsSnapshot(
        BodyId bodyId,
        boolean empty,
        double mass,
        Vector3dc centerOfMassModel,
        Vector3dc positionWorld,
        Quaterniondc orientation,
        Vector3dc velocity,
        Vector3dc omega,
        Vector3dc appliedForce,
        Vector3dc appliedTorque
) implements PhysicsBodyView {
    public PhysicsSnapshot {
        centerOfMassModel = new Vector3d(centerOfMassModel);
        positionWorld = new Vector3d(positionWorld);
        orientation = new Quaterniond(orientation);
        velocity = new Vector3d(velocity);
        omega = new Vector3d(omega);
        appliedForce = new Vector3d(appliedForce);
        appliedTorque = new Vector3d(appliedTorque);
    }

    /** The view of a missing body (or of ground): identity pose, no mass, no motion. */
    public static PhysicsSnapshot empty(BodyId body) {
        Vector3d zero = new Vector3d();
        return new PhysicsSnapshot(body, true, 0.0, zero, zero, new Quaterniond(), zero, zero, zero, zero);
    }

    @Override
    public boolean isEmpty() {
        return empty;
    }

    @Override
    public PhysicsSnapshot snapshot() {
        return this;
    }
}
