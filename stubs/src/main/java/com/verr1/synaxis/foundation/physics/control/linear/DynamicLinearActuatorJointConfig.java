// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.control.linear.DynamicLinearActuatorJointConfig: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.control.linear;

/** Servo gains: force = stiffness * error - damping * speed, clamped to maxForce. */
public record DynamicLinearActuatorJointConfig(double stiffness, double damping, double maxForce) {
}
