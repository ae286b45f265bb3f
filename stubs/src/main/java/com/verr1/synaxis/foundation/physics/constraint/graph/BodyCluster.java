// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.constraint.graph.BodyCluster: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.constraint.graph;

public class BodyCluster {
}
