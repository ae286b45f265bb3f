/*
 * Filters a body's constraint edges and tracks whether a body's constraint topology changed since
 * the previous check.
 */
package com.prirazo.controlengineering.integration.gearwork.synaxis.physics;

import com.prirazo.controlengineering.integration.synaxis.physics.CatapultSuspensionMass;
import com.verr1.synaxis.foundation.physics.BodyId;
import com.verr1.synaxis.foundation.physics.constraint.topology.ConstraintTopologyEdge;
import com.verr1.synaxis.foundation.physics.constraint.topology.ConstraintTopologyView;

import java.util.List;

public final class GearworkWheelClusters {
    private GearworkWheelClusters() {}

    /** Constraint edges of the body, leaving out catapult constraints. */
    public static List<ConstraintTopologyEdge> edges(ConstraintTopologyView topology, BodyId body) {
        // Builds a new list on each call, dropping edges whose declared key marks a catapult
        // constraint.
        return topology.edgesOf(body).stream()
                .filter(edge -> !CatapultSuspensionMass.isCatapultConstraint(edge.declaredKey()))
                .toList();
    }

    public static final class Cache {
        private BodyId root;
        private ConstraintTopologyView topology;
        private long version;
        private long sequence;

        /**
         * True when the root, the topology instance or the root dimension's version differs from
         * what is stored, or the sequence moved backwards; a forward sequence alone is no change.
         * The first valid call reports true because no root is stored yet. Example: same root and
         * topology, version 5, sequence 10 then 11 gives false, then 3 gives true.
         */
        public synchronized boolean changed(
                BodyId nextRoot,
                long nextSequence,
                ConstraintTopologyView nextTopology
        ) {
            // Null or ground roots and a null topology report no change and leave the stored state
            // untouched.
            if (nextRoot == null || nextRoot.isGround() || nextTopology == null) return false;
            long nextVersion = nextTopology.version(nextRoot.dimension());
            boolean changed = !nextRoot.equals(root) || nextTopology != topology
                    || nextVersion != version || nextSequence < sequence;
            root = nextRoot;
            topology = nextTopology;
            version = nextVersion;
            sequence = nextSequence;
            return changed;
        }
    }
}
