/*
 * Finds the bodies that make up the aircraft riding a catapult wheel. It first flood-fills from
 * the launcher to gather the platform, then flood-fills from the wheel while refusing to enter any
 * platform body. Both searches follow active live edges and declared topology edges, skipping
 * NO_CONTACT edges and catapult hinge or latch constraints so the catapult's own joints do not
 * merge aircraft and platform. Ground bodies and bodies in another dimension than the search root
 * are left out.
 */
package com.prirazo.controlengineering.integration.synaxis.physics;

import com.verr1.synaxis.foundation.physics.BodyId;
import com.verr1.synaxis.foundation.physics.SynaxisPhysics;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintKey;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintKind;
import com.verr1.synaxis.foundation.physics.constraint.graph.ConstraintEdge;
import com.verr1.synaxis.foundation.physics.constraint.graph.ConstraintGraphAccess;
import com.verr1.synaxis.foundation.physics.constraint.topology.ConstraintTopologyEdge;
import com.verr1.synaxis.foundation.physics.constraint.topology.ConstraintTopologyView;

import java.util.ArrayDeque;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

public final class CatapultSuspensionMass {
    private CatapultSuspensionMass() {}

    /**
     * Uses the global SynaxisPhysics topology and graph.
     */
    public static Set<BodyId> aircraftBodies(BodyId wheel, BodyId launcher) {
        return aircraftBodies(wheel, launcher, SynaxisPhysics.constraintTopology(), SynaxisPhysics.constraintGraph());
    }

    public static Set<BodyId> aircraftBodies(
            BodyId wheel,
            BodyId launcher,
            ConstraintTopologyView topology,
            ConstraintGraphAccess graph
    ) {
        // A null or ground wheel, or a wheel that is the launcher itself, has no aircraft.
        if (wheel == null || wheel.isGround() || wheel.equals(launcher)) {
            return Set.of();
        }
        Objects.requireNonNull(topology, "topology");
        Objects.requireNonNull(graph, "graph");
        // With a ground launcher this set is empty, so the wheel search is not blocked anywhere.
        Set<BodyId> platform = connected(launcher, Set.of(), topology, graph);
        return connected(wheel, platform, topology, graph);
    }

    /**
     * Breadth-first search whose result always contains the root unless the root is null, ground
     * or blocked.
     */
    private static Set<BodyId> connected(
            BodyId root, Set<BodyId> blocked, ConstraintTopologyView topology, ConstraintGraphAccess graph
    ) {
        if (root == null || root.isGround() || blocked.contains(root)) {
            return Set.of();
        }
        LinkedHashSet<BodyId> members = new LinkedHashSet<>();
        ArrayDeque<BodyId> pending = new ArrayDeque<>();
        members.add(root);
        pending.add(root);
        while (!pending.isEmpty()) {
            BodyId current = pending.removeFirst();
            for (ConstraintEdge edge : graph.edgesOf(current)) {
                if (edge.active() && edge.kind() != ConstraintKind.NO_CONTACT && !isCatapultConstraint(edge.key())) {
                    add(root, blocked, members, pending, edge.other(current).orElse(null));
                }
            }
            // Declared topology edges are followed whether or not they are currently active.
            for (ConstraintTopologyEdge edge : topology.edgesOf(current)) {
                if (edge.kind() != ConstraintKind.NO_CONTACT && !isCatapultConstraint(edge.declaredKey())) {
                    add(root, blocked, members, pending, edge.other(current).orElse(null));
                }
            }
        }
        return Set.copyOf(members);
    }

    /**
     * A null key never matches.
     */
    public static boolean isCatapultConstraint(ConstraintKey key) {
        return key != null
                && "control_engineering".equals(key.name().getNamespace())
                && ("catapult/hinge".equals(key.name().getPath()) || "catapult/latch".equals(key.name().getPath()));
    }

    private static void add(
            BodyId root, Set<BodyId> blocked, Set<BodyId> members, ArrayDeque<BodyId> pending, BodyId body
    ) {
        if (body == null || body.isGround() || blocked.contains(body) || !root.dimension().equals(body.dimension())) {
            return;
        }
        // The set doubles as the visited mark, so each body is queued once and cycles end the
        // search.
        if (members.add(body)) {
            pending.addLast(body);
        }
    }
}
