// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.control.linear.DynamicLinearActuatorJointControl: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.control.linear;

public class DynamicLinearActuatorJointControl {
}
