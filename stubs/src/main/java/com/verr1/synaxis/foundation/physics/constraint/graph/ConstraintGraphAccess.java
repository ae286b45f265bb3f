// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.constraint.graph.ConstraintGraphAccess: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.constraint.graph;

import com.verr1.synaxis.foundation.physics.BodyId;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintClusterOptions;

import java.util.List;

/** The live constraint graph. */
public interface ConstraintGraphAccess {
    List<ConstraintEdge> edgesOf(BodyId body);

    /** Bodies reachable from root; pending edges count only when activeOnly is false. Ground is never crossed. */
    BodyCluster clusterOf(BodyId root, ConstraintClusterOptions options, boolean activeOnly);
}
