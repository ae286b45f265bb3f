// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.render.PhysicsRenderView: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.render;

import com.verr1.synaxis.foundation.physics.BodyId;

import org.joml.Matrix4d;
import org.joml.Matrix4dc;
import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/** A body's pose interpolated for one frame. */
public record PhysicsRenderView(
        BodyId bodyId,
        boolean available,
        boolean stale,
        Vector3dc centerOfMassModel,
        Vector3dc positionWorld,
        Quaterniondc orientation,
        Vector3dc velocity,
        Vector3dc omega
) {
    public PhysicsRenderView {
        centerOfMassModel = new Vector3d(centerOfMassModel);
        positionWorld = new Vector3d(positionWorld);
        orientation = new Quaterniond(orientation);
        velocity = new Vector3d(velocity);
        omega = new Vector3d(omega);
    }

    public boolean ground() {
        return bodyId.isGround();
    }

    public Matrix4dc modelToWorld() {
        return new Matrix4d()
                .translationRotate(positionWorld.x(), positionWorld.y(), positionWorld.z(), new Quaterniond(orientation))
                .translate(-centerOfMassModel.x(), -centerOfMassModel.y(), -centerOfMassModel.z());
    }

    public Vector3d modelToWorldPosition(Vector3dc model, Vector3d dest) {
        return orientation.transform(dest.set(model).sub(centerOfMassModel)).add(positionWorld);
    }

    public Vector3d localToWorldDirection(Vector3dc direction, Vector3d dest) {
        return orientation.transform(dest.set(direction));
    }

    public Vector3d worldToModelPosition(Vector3dc world, Vector3d dest) {
        return orientation.transformInverse(dest.set(world).sub(positionWorld)).add(centerOfMassModel);
    }
}
