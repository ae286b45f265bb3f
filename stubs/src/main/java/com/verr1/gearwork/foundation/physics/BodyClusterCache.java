// Stand-in for Gearwork's com.verr1.gearwork.foundation.physics.BodyClusterCache: only what control_engineering calls, written from its calls.
package com.verr1.gearwork.foundation.physics;

import com.verr1.synaxis.foundation.physics.BodyId;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintKind;
import com.verr1.synaxis.foundation.physics.constraint.topology.ConstraintTopologyEdge;
import com.verr1.synaxis.foundation.physics.constraint.topology.ConstraintTopologyView;

import java.util.ArrayDeque;
import java.util.LinkedHashSet;
import java.util.Set;

/** The bodies constrained together with a root, rebuilt when the root or sequence changes. */
public final class BodyClusterCache {
    private static final Snapshot EMPTY = new Snapshot(null, -1L, Set.of());
    private volatile Snapshot cached = EMPTY;

    public record Snapshot(BodyId root, long sequence, Set<BodyId> bodies) {
        public Snapshot {
            bodies = Set.copyOf(bodies);
        }
    }

    public Snapshot get(BodyId root, long sequence, ConstraintTopologyView topology) {
        Snapshot current = cached;
        if (root.equals(current.root()) && current.sequence() == sequence) {
            return current;
        }
        Snapshot next = new Snapshot(root, sequence, connectedCluster(root, topology, true));
        cached = next;
        return next;
    }

    /** Breadth-first over declared constraints, never through ground; no-contact pairs are skipped when asked. */
    static Set<BodyId> connectedCluster(BodyId root, ConstraintTopologyView topology, boolean skipNoContact) {
        Set<BodyId> members = new LinkedHashSet<>();
        ArrayDeque<BodyId> pending = new ArrayDeque<>();
        members.add(root);
        pending.add(root);
        while (!pending.isEmpty()) {
            BodyId current = pending.removeFirst();
            for (ConstraintTopologyEdge edge : topology.edgesOf(current)) {
                if (skipNoContact && edge.kind() == ConstraintKind.NO_CONTACT) {
                    continue;
                }
                edge.other(current).filter(other -> !other.isGround()).filter(members::add).ifPresent(pending::addLast);
            }
        }
        return members;
    }
}
