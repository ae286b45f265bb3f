// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.control.linear.DynamicLinearActuatorTelemetry: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.control.linear;

public record DynamicLinearActuatorTelemetry(double position, double speed, double force) {
}
