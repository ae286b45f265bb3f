// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.event.PhysicsSubstepListener: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.event;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

@FunctionalInterface
public interface PhysicsSubstepListener {
    void onSubstep(Context context);

    record Context(ResourceKey<Level> dimension, PhysicsSubstepPhase phase, double timeStep) {
    }
}
