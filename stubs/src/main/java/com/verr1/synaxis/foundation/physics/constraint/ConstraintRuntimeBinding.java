// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.constraint.ConstraintRuntimeBinding: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.constraint;

/** The live, solver-side half of an active constraint. */
public interface ConstraintRuntimeBinding {
}
