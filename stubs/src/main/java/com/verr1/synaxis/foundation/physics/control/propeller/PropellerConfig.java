// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.control.propeller.PropellerConfig: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.control.propeller;

import net.minecraft.core.Direction;

import org.joml.Vector3dc;

/** Hub position (model space), axis, and thrust per squared unit of speed. */
public record PropellerConfig(Vector3dc pointModel, Direction facing, double thrustRatio) {
}
