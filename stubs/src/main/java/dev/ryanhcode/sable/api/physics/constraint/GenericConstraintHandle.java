// Stand-in for Sable's dev.ryanhcode.sable.api.physics.constraint.GenericConstraintHandle: only what control_engineering calls, written from its calls.
package dev.ryanhcode.sable.api.physics.constraint;

import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/** A six-axis joint: frame 1 on the first body, frame 2 on the second, each an anchor and a rotation. */
public class GenericConstraintHandle implements PhysicsConstraintHandle {
    private final Vector3d anchor1 = new Vector3d();
    private final Quaterniond rotation1 = new Quaterniond();
    private final Vector3d anchor2 = new Vector3d();
    private final Quaterniond rotation2 = new Quaterniond();
    private boolean valid = true;

    public GenericConstraintHandle(Vector3dc anchor1, Quaterniondc rotation1, Vector3dc anchor2, Quaterniondc rotation2) {
        this.anchor1.set(anchor1);
        this.rotation1.set(rotation1);
        this.anchor2.set(anchor2);
        this.rotation2.set(rotation2);
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public void remove() {
        valid = false;
    }

    public void setFrame1(Vector3dc anchor, Quaterniondc rotation) {
        requireValid();
        anchor1.set(anchor);
        rotation1.set(rotation);
    }

    public void setFrame2(Vector3dc anchor, Quaterniondc rotation) {
        requireValid();
        anchor2.set(anchor);
        rotation2.set(rotation);
    }

    private void requireValid() {
        if (!valid) {
            throw new IllegalStateException("Constraint handle was removed");
        }
    }
}
