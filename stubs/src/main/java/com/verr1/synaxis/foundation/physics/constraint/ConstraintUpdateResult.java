// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.constraint.ConstraintUpdateResult: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.constraint;

public enum ConstraintUpdateResult {
    APPLIED,
    QUEUED,
    STORED_DESIRED,
    NOT_FOUND,
    INVALID_SPEC,
    INVALID_PHASE,
    INVALID_DIMENSION
}
