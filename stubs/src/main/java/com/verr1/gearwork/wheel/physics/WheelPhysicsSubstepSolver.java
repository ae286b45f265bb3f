// Stand-in for Gearwork's com.verr1.gearwork.wheel.physics.WheelPhysicsSubstepSolver: only what control_engineering calls, written from its calls.
package com.verr1.gearwork.wheel.physics;

public class WheelPhysicsSubstepSolver {
}
