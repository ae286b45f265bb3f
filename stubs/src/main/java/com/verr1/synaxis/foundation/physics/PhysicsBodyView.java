// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.PhysicsBodyView: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics;

import org.joml.Matrix4d;
import org.joml.Matrix4dc;
import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * Read view of a body. Model space is the block storage frame, body space is centred on the
 * center of mass, world = position + orientation * body.
 */
public interface PhysicsBodyView {
    BodyId bodyId();

    boolean isEmpty();

    double mass();

    Vector3dc centerOfMassModel();

    Vector3dc positionWorld();

    Quaterniondc orientation();

    Vector3dc velocity();

    Vector3dc omega();

    /** Net world force applied during the last step. */
    Vector3dc appliedForce();

    /** Net world torque (about the center of mass) applied during the last step. */
    Vector3dc appliedTorque();

    PhysicsSnapshot snapshot();

    default Matrix4dc bodyToWorld() {
        return new Matrix4d().translationRotate(positionWorld().x(), positionWorld().y(), positionWorld().z(),
                new Quaterniond(orientation()));
    }

    default Matrix4dc modelToWorld() {
        Vector3dc com = centerOfMassModel();
        return new Matrix4d(bodyToWorld()).translate(-com.x(), -com.y(), -com.z());
    }

    default Vector3d bodyToWorldPosition(Vector3dc body, Vector3d dest) {
        return orientation().transform(dest.set(body)).add(positionWorld());
    }

    default Vector3d bodyToWorldPosition(Vector3dc body) {
        return bodyToWorldPosition(body, new Vector3d());
    }

    default Vector3d bodyToWorldDirection(Vector3dc direction, Vector3d dest) {
        return orientation().transform(dest.set(direction));
    }

    default Vector3d bodyToWorldDirection(Vector3dc direction) {
        return bodyToWorldDirection(direction, new Vector3d());
    }

    default Vector3d worldToBodyPosition(Vector3dc world, Vector3d dest) {
        return orientation().transformInverse(dest.set(world).sub(positionWorld()));
    }

    default Vector3d worldToBodyPosition(Vector3dc world) {
        return worldToBodyPosition(world, new Vector3d());
    }

    default Vector3d worldToBodyDirection(Vector3dc direction, Vector3d dest) {
        return orientation().transformInverse(dest.set(direction));
    }

    default Vector3d modelToBodyPosition(Vector3dc model, Vector3d dest) {
        return dest.set(model).sub(centerOfMassModel());
    }

    default Vector3d modelToBodyPosition(Vector3dc model) {
        return modelToBodyPosition(model, new Vector3d());
    }

    default Vector3d bodyToModelPosition(Vector3dc body, Vector3d dest) {
        return dest.set(body).add(centerOfMassModel());
    }

    default Vector3d bodyToModelPosition(Vector3dc body) {
        return bodyToModelPosition(body, new Vector3d());
    }

    default Vector3d modelToWorldPosition(Vector3dc model, Vector3d dest) {
        return bodyToWorldPosition(modelToBodyPosition(model, dest), dest);
    }

    default Vector3d modelToWorldPosition(Vector3dc model) {
        return modelToWorldPosition(model, new Vector3d());
    }

    default Vector3d worldToModelPosition(Vector3dc world, Vector3d dest) {
        return bodyToModelPosition(worldToBodyPosition(world, dest), dest);
    }
}
