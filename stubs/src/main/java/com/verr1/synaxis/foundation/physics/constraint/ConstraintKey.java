// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.constraint.ConstraintKey: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.constraint;

import com.verr1.synaxis.foundation.physics.WorldBlockPos;

import net.minecraft.resources.ResourceLocation;

public record ConstraintKey(WorldBlockPos owner, ResourceLocation name) {
}
