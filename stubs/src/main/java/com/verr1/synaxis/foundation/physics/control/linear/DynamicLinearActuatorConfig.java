// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.control.linear.DynamicLinearActuatorConfig: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.control.linear;

import org.joml.Vector3dc;

/** The slide axis in the base body's body space. */
public record DynamicLinearActuatorConfig(Vector3dc axisBody) {
}
