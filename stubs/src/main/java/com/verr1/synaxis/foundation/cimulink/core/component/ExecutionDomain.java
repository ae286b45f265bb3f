// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.core.component.ExecutionDomain: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.core.component;

public enum ExecutionDomain {
    GAME_TICK,
    PHYSICS_SUBSTEP_READONLY,
    PHYSICS_SUBSTEP_CONTROL
}
