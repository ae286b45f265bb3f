// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.PhysicsStepContext: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics;

import com.verr1.synaxis.foundation.physics.constraint.ConstraintAccess;

import java.util.Optional;

public interface PhysicsStepContext {
    PhysicsBodyView self();

    Optional<PhysicsBodyView> lookup(BodyId body);

    PhysicsForceSink forces();

    Optional<PhysicsForceSink> forces(BodyId body);

    PhysicsPoseSink pose();

    Optional<PhysicsPoseSink> pose(BodyId body);

    double timeStep();

    ConstraintAccess constraintAccess();
}
