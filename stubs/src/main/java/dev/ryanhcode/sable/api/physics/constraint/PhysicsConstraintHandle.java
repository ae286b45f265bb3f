// Stand-in for Sable's dev.ryanhcode.sable.api.physics.constraint.PhysicsConstraintHandle: only what control_engineering calls, written from its calls.
package dev.ryanhcode.sable.api.physics.constraint;

public interface PhysicsConstraintHandle {
    boolean isValid();

    void remove();
}
