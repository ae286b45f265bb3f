// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.control.motor.DynamicMotorConfig: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.control.motor;

import com.verr1.synaxis.foundation.physics.BodyId;

import org.joml.Vector3dc;

/** The motor axis in the stator's body space and the rotor it turns (the force control's target). */
public record DynamicMotorConfig(Vector3dc axisBody, BodyId rotor) {
}
