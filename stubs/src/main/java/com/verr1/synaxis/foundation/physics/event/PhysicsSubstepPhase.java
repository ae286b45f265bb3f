// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.event.PhysicsSubstepPhase: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.event;

public enum PhysicsSubstepPhase {
    /** Before controls run and bodies move. */
    PRE,
    /** After bodies moved. */
    POST
}
