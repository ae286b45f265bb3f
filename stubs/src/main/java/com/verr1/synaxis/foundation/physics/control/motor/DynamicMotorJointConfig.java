// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.control.motor.DynamicMotorJointConfig: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.control.motor;

/** Servo gains: torque = stiffness * error + integral * accumulated error - damping * speed, clamped. */
public record DynamicMotorJointConfig(double stiffness, double integral, double damping, double maxTorque) {
}
