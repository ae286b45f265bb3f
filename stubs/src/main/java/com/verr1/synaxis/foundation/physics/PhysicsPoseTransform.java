// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.PhysicsPoseTransform: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics;

import org.joml.Matrix3d;
import org.joml.Matrix4dc;
import org.joml.Quaterniondc;
import org.joml.Vector3d;

public final class PhysicsPoseTransform {
    private PhysicsPoseTransform() {
    }

    /** Per-axis scale of a pose matrix once its rotation is taken out. */
    public static Vector3d scaleVector(Matrix4dc transform, Quaterniondc orientation, Vector3d dest) {
        Matrix3d linear = new Matrix3d();
        transform.get3x3(linear);
        Matrix3d unrotated = new Matrix3d().set(orientation).transpose().mul(linear);
        return dest.set(unrotated.m00(), unrotated.m11(), unrotated.m22());
    }
}
