// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.constraint.ConstraintStatus: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.constraint;

public enum ConstraintStatus {
    PENDING,
    ACTIVE,
    REMOVED
}
