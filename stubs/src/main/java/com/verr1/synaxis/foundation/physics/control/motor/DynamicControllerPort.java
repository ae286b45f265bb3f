// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.control.motor.DynamicControllerPort: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.control.motor;

/** Where a motor reports its state after each step. */
@FunctionalInterface
public interface DynamicControllerPort {
    void accept(DynamicMotorTelemetry telemetry);
}
