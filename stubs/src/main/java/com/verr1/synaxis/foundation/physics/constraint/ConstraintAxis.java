// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.constraint.ConstraintAxis: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.constraint;

public enum ConstraintAxis {
    LINEAR_X,
    LINEAR_Y,
    LINEAR_Z,
    ANGULAR_X,
    ANGULAR_Y,
    ANGULAR_Z
}
