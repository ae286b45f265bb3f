/*
 * Computes the combined centre of mass of a group of constraint-linked bodies, expressed in one
 * source body's model coordinates. connectedBodies finds the group by a breadth-first search from
 * the source, seeded with the source's cluster and then following every topology edge except
 * no-contact ones; ground and bodies in other dimensions are left out. modelPoint reads each body
 * from a step context or from the runtime, takes the mass-weighted mean of their world-space
 * centres, and maps it back through the source body's transform. A missing body or any non-finite
 * value yields an empty result rather than a partial one.
 */
package com.prirazo.controlengineering.integration.synaxis.physics;

import com.verr1.synaxis.foundation.physics.BodyId;
import com.verr1.synaxis.foundation.physics.PhysicsBodyView;
import com.verr1.synaxis.foundation.physics.PhysicsStepContext;
import com.verr1.synaxis.foundation.physics.SynaxisPhysics;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintClusterOptions;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintKind;
import com.verr1.synaxis.foundation.physics.constraint.graph.BodyCluster;
import com.verr1.synaxis.foundation.physics.constraint.graph.ConstraintGraphAccess;
import com.verr1.synaxis.foundation.physics.constraint.topology.ConstraintTopologyEdge;
import com.verr1.synaxis.foundation.physics.constraint.topology.ConstraintTopologyView;

import java.util.ArrayDeque;
import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import org.joml.Matrix4d;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/** Derives and aggregates the physical center of a Control Engineering connection component. */
public final class ThrustCoreCenterOfMass {
    private static final ConstraintClusterOptions GROUP_OPTIONS = ConstraintClusterOptions.controlCraftDefault();

    private ThrustCoreCenterOfMass() {
    }

    /** Expands the connected component using the Control-Craft default cluster options. */
    public static Set<BodyId> connectedBodies(BodyId source) {
        // A null or ground source gives an empty set, not a set holding the source.
        if (source == null || source.isGround()) {
            return Set.of();
        }
        return connectedBodies(
            source,
            SynaxisPhysics.constraintTopology(),
            SynaxisPhysics.constraintGraph()
        );
    }

    public static Set<BodyId> connectedBodies(
        BodyId source,
        ConstraintTopologyView topology,
        ConstraintGraphAccess graph
    ) {
        if (source == null || source.isGround()) {
            return Set.of();
        }
        // Preserve discovery order.
        LinkedHashSet<BodyId> bodies = new LinkedHashSet<>();
        ArrayDeque<BodyId> pending = new ArrayDeque<>();
        bodies.add(source);
        pending.add(source);

        // Seed with the bodies of the source's cluster.
        BodyCluster cluster = graph.clusterOf(source, GROUP_OPTIONS, false);
        // Cluster members are also queued, so their own edges are walked too.
        for (BodyId body : cluster.bodies()) {
            addConnectedBody(source, bodies, pending, body);
        }

        while (!pending.isEmpty()) {
            BodyId body = pending.removeFirst();
            for (ConstraintTopologyEdge edge : topology.edgesOf(body)) {
                // No-contact pairs do not join bodies into one component.
                if (edge.kind() == ConstraintKind.NO_CONTACT) {
                    continue;
                }
                // An edge with no other body yields null, which addConnectedBody ignores.
                addConnectedBody(source, bodies, pending, edge.other(body).orElse(null));
            }
        }
        return Set.copyOf(bodies);
    }

    private static void addConnectedBody(
        BodyId source,
        Set<BodyId> bodies,
        ArrayDeque<BodyId> pending,
        BodyId body
    ) {
        // bodies.add returns false for a body already seen, so each body is queued at most once
        // and cycles end the search.
        if (body == null || body.isGround() || !source.dimension().equals(body.dimension())) {
            return;
        }
        if (bodies.add(body)) {
            pending.addLast(body);
        }
    }

    /**
     * Works only inside the source body's own step; the component is built from the global
     * topology and graph.
     */
    public static Optional<Vector3d> modelPoint(PhysicsStepContext context, BodyId source) {
        if (context == null || source == null || source.isGround()) {
            return Optional.empty();
        }
        PhysicsBodyView self = context.self();
        if (self == null || !source.equals(self.bodyId())) {
            return Optional.empty();
        }
        return modelPoint(context, source, connectedBodies(source));
    }

    /**
     * Reads every body, the source included, from the runtime.
     */
    public static Optional<Vector3d> modelPoint(BodyId source, Set<BodyId> bodies) {
        if (source == null || source.isGround() || bodies == null || bodies.isEmpty()) {
            return Optional.empty();
        }
        PhysicsBodyView self = SynaxisPhysics.runtime().read(source).orElse(null);
        return modelPoint(
            source,
            bodies,
            self,
            id -> SynaxisPhysics.runtime().read(id).orElse(null)
        );
    }

    public static Optional<Vector3d> modelPoint(
        PhysicsStepContext context,
        BodyId source,
        Set<BodyId> bodies
    ) {
        if (context == null || source == null || source.isGround() || bodies == null || bodies.isEmpty()) {
            return Optional.empty();
        }
        PhysicsBodyView self = context.self();
        return modelPoint(source, bodies, self, id -> context.lookup(id).orElse(null));
    }

    private static Optional<Vector3d> modelPoint(
        BodyId source,
        Set<BodyId> bodies,
        PhysicsBodyView self,
        Function<BodyId, PhysicsBodyView> lookup
    ) {
        if (self == null || !source.equals(self.bodyId())) {
            return Optional.empty();
        }

        // Mass-weighted average of the body centers in world space.
        Vector3d weightedWorld = new Vector3d();
        double totalMass = 0.0D;
        for (BodyId bodyId : bodies) {
            // The source uses the self view that was already checked against its id.
            PhysicsBodyView body = bodyId.equals(source) ? self : lookup.apply(bodyId);
            if (body == null) {
                return Optional.empty();
            }

            double mass = body.mass();
            Vector3dc centroid = body.centerOfMassModel();
            // A negative or non-finite mass or a bad centroid on any body voids the whole result.
            if (!Double.isFinite(mass) || mass < 0.0D || centroid == null || !finite(centroid)) {
                return Optional.empty();
            }
            // Zero-mass bodies are skipped; if every body has zero mass, totalMass stays 0 and the
            // check after the loop returns empty.
            if (mass == 0.0D) {
                continue;
            }

            Vector3d centroidWorld = body.bodyToWorldPosition(new Vector3d(), new Vector3d());
            if (!centroidWorld.isFinite()) {
                return Optional.empty();
            }

            // Example: mass 2 at x=0 and mass 1 at x=3 sum to 3 over a total mass of 3, giving a
            // mean of x=1.
            weightedWorld.x += centroidWorld.x * mass;
            weightedWorld.y += centroidWorld.y * mass;
            weightedWorld.z += centroidWorld.z * mass;
            totalMass += mass;
            // Checked on every step so an overflow returns empty instead of carrying infinity
            // forward.
            if (!Double.isFinite(totalMass) || !weightedWorld.isFinite()) {
                return Optional.empty();
            }
        }
        if (totalMass <= 0.0D || !Double.isFinite(totalMass)) {
            return Optional.empty();
        }

        weightedWorld.div(totalMass);
        // Convert the world-space centroid back into the root body's model space.
        Vector3d body = new Matrix4d(self.bodyToWorld())
            .invert()
            .transformPosition(weightedWorld, new Vector3d());
        Vector3d model = body.add(self.centerOfMassModel());
        return model.isFinite() ? Optional.of(model) : Optional.empty();
    }

    private static boolean finite(Vector3dc vector) {
        return Double.isFinite(vector.x()) && Double.isFinite(vector.y()) && Double.isFinite(vector.z());
    }
}
