// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.control.motor.DynamicMotorTelemetry: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.control.motor;

public record DynamicMotorTelemetry(double angle, double speed, double torque) {
}
