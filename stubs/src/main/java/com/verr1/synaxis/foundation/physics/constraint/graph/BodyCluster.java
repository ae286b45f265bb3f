// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.constraint.graph.BodyCluster: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.constraint.graph;

import com.verr1.synaxis.foundation.physics.BodyId;

import java.util.Set;

public record BodyCluster(BodyId root, Set<BodyId> bodies) {
    public BodyCluster {
        bodies = Set.copyOf(bodies);
    }
}
