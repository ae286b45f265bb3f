// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.control.flap.FlapConfig: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.control.flap;

import net.minecraft.core.Direction;

import org.joml.Vector3dc;

/** Flap centre (model space), its resting normal, and lift per unit of speed squared. */
public record FlapConfig(Vector3dc pointModel, Direction normal, double liftRatio) {
}
