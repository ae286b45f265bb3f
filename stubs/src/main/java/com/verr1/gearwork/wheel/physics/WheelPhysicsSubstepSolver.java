// Stand-in for Gearwork's com.verr1.gearwork.wheel.physics.WheelPhysicsSubstepSolver: only what control_engineering calls, written from its calls.
package com.verr1.gearwork.wheel.physics;

import com.verr1.gearwork.wheel.model.WheelNodeId;

public final class WheelPhysicsSubstepSolver {
    private WheelPhysicsSubstepSolver() {
    }

    /** One wheel as the solver sees it during a substep. */
    public record WheelRuntime(WheelNodeId nodeId) {
    }
}
