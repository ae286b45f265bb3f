// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.constraint.topology.ConstraintTopologyEdge: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.constraint.topology;

public class ConstraintTopologyEdge {
}
