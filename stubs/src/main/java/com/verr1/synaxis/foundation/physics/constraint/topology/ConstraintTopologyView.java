// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.constraint.topology.ConstraintTopologyView: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.constraint.topology;

import com.verr1.synaxis.foundation.physics.BodyId;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** Declared constraints, active or pending. */
public interface ConstraintTopologyView {
    List<ConstraintTopologyEdge> edgesOf(BodyId body);

    /** Counts the changes made in a dimension. */
    long version(ResourceKey<Level> dimension);
}
