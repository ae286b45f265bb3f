// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.constraint.ConstraintKind: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.constraint;

public enum ConstraintKind {
    GENERIC,
    NO_CONTACT
}
