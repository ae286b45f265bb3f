// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.constraint.topology.ConstraintTopologySubscription: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.constraint.topology;

public interface ConstraintTopologySubscription extends AutoCloseable {
    @Override
    void close();
}
