// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.BodyId: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** A physics body in one dimension; id 0 is that dimension's ground. */
public record BodyId(ResourceKey<Level> dimension, long id) {
    public static BodyId ground(ResourceKey<Level> dimension) {
        return new BodyId(dimension, 0L);
    }

    public boolean isGround() {
        return id == 0L;
    }
}
