// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.PhysicsForceSink: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics;

import org.joml.Vector3dc;

/** Accumulates forces on one body for the current step; local points are relative to its center of mass. */
public interface PhysicsForceSink {
    void applyWorldForceAtLocalPoint(Vector3dc force, Vector3dc localPoint);

    void applyWorldForce(Vector3dc force);

    void applyWorldTorque(Vector3dc torque);
}
