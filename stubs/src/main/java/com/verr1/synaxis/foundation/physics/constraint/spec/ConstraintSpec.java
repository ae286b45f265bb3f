// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.constraint.spec.ConstraintSpec: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.constraint.spec;

import com.verr1.synaxis.foundation.physics.BodyId;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintKind;

public interface ConstraintSpec {
    BodyId bodyA();

    BodyId bodyB();

    ConstraintKind kind();
}
