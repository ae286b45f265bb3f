// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.control.motor.DynamicMotorForceConfig: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.control.motor;

public record DynamicMotorForceConfig(double maxTorque) {
}
