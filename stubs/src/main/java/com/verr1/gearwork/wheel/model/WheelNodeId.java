// Stand-in for Gearwork's com.verr1.gearwork.wheel.model.WheelNodeId: only what control_engineering calls, written from its calls.
package com.verr1.gearwork.wheel.model;

import com.verr1.synaxis.foundation.physics.WorldBlockPos;

/** A wheel, named by the position of its mount. */
public record WheelNodeId(WorldBlockPos pos) {
}
