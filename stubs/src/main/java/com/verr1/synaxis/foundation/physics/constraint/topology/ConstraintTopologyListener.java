// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.constraint.topology.ConstraintTopologyListener: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.constraint.topology;

import net.minecraft.server.level.ServerLevel;

@FunctionalInterface
public interface ConstraintTopologyListener {
    void onTopologyChanged(Event event);

    record Event(ServerLevel level, long version) {
    }
}
