// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.constraint.ConstraintExecutionMode: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.constraint;

public enum ConstraintExecutionMode {
    /** Changes made during a physics substep take effect at once. */
    IMMEDIATE_SUBSTEP,
    /** Changes are applied at the next game tick. */
    DEFERRED
}
