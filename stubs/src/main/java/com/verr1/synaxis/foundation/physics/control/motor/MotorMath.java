// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.control.motor (shared motor math for the stand-in controls): written from control_engineering's calls.
package com.verr1.synaxis.foundation.physics.control.motor;

import com.verr1.synaxis.foundation.physics.BodyId;
import com.verr1.synaxis.foundation.physics.PhysicsBodyView;
import com.verr1.synaxis.foundation.physics.PhysicsStepContext;

import org.joml.Vector3d;
import org.joml.Vector3dc;

final class MotorMath {
    private MotorMath() {
    }

    /** The motor axis in world space, or null when it cannot be used. */
    static Vector3d worldAxis(PhysicsBodyView stator, Vector3dc axisBody) {
        Vector3d axis = stator.bodyToWorldDirection(axisBody);
        return axis.isFinite() && axis.lengthSquared() > 1.0e-12 ? axis.normalize() : null;
    }

    /** Rotor spin relative to the stator about the axis. */
    static double relativeSpeed(PhysicsStepContext context, PhysicsBodyView stator, BodyId rotor, Vector3d axis) {
        Vector3d rotorOmega = rotor.isGround() ? new Vector3d()
                : context.lookup(rotor).map(view -> new Vector3d(view.omega())).orElse(new Vector3d());
        return rotorOmega.sub(stator.omega()).dot(axis);
    }

    /** Torque on the rotor about the axis, its reaction on the stator. */
    static void applyTorque(PhysicsStepContext context, BodyId rotor, Vector3d axis, double torque) {
        Vector3d value = new Vector3d(axis).mul(torque);
        if (!value.isFinite()) {
            return;
        }
        if (!rotor.isGround()) {
            context.forces(rotor).ifPresent(sink -> sink.applyWorldTorque(value));
        }
        context.forces().applyWorldTorque(new Vector3d(value).negate());
    }
}
