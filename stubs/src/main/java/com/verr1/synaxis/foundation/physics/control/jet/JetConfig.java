// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.control.jet.JetConfig: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.control.jet;

import net.minecraft.core.Direction;

import org.joml.Vector3dc;

/** Nozzle position (model space) and the way it pushes. */
public record JetConfig(Vector3dc pointModel, Direction facing) {
}
