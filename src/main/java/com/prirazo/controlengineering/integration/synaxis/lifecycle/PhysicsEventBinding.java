/*
 * Registers physics listeners for body lifecycle, substep, constraint topology and body redirect
 * events, and hands each registration to one ResourceScope so a single close releases them all.
 * The first three wrap the caller's listener so it fires only for this binding's level: lifecycle
 * and topology compare the level by identity, and substeps compare dimension keys. Each of those
 * gets a fresh key built from this binding's random id and a counter. Once the binding is closed,
 * every registration method throws IllegalStateException.
 */
package com.prirazo.controlengineering.integration.synaxis.lifecycle;

import com.prirazo.controlengineering.component.lifecycle.ResourceScope;
import com.verr1.synaxis.foundation.physics.SynaxisPhysics;
import com.verr1.synaxis.foundation.physics.constraint.topology.ConstraintTopologyListener;
import com.verr1.synaxis.foundation.physics.constraint.topology.ConstraintTopologySubscription;
import com.verr1.synaxis.foundation.physics.event.PhysicsBodyLifecycleListener;
import com.verr1.synaxis.foundation.physics.event.PhysicsBodyLifecycleSubscription;
import com.verr1.synaxis.foundation.physics.event.PhysicsSubstepListener;
import com.verr1.synaxis.foundation.physics.event.PhysicsSubstepPhase;
import com.verr1.synaxis.foundation.physics.event.PhysicsSubstepSubscription;
import com.verr1.synaxis.foundation.physics.redirect.OwnerTrackSession;
import com.verr1.synaxis.foundation.physics.redirect.PhysicsRedirectListener;

import java.util.Objects;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;

/**
 * Physics event subscriptions filtered to one level, all released together on close.
 */
public final class PhysicsEventBinding implements AutoCloseable {
    private final ServerLevel level;
    private final ResourceScope resources = new ResourceScope();
    /**
     * A random id per binding, so two bindings on the same level produce distinct keys.
     */
    private final String id = UUID.randomUUID().toString();
    /**
     * Each next() call uses one value, e.g. the third registration gets the suffix /2.
     */
    private int nextId;

    public PhysicsEventBinding(ServerLevel level) {
        this.level = Objects.requireNonNull(level);
    }

    /**
     * Builds keys like control_engineering:events/<id>/0, then /1, and refuses once the scope is
     * closed so nothing new is registered after release.
     */
    private ResourceLocation next() {
        if (resources.closed()) throw new IllegalStateException("Physics event binding is closed");
        return ResourceLocation.fromNamespaceAndPath("control_engineering",
                "events/" + id + "/" + nextId++);
    }

    public PhysicsBodyLifecycleSubscription bodies(PhysicsBodyLifecycleListener listener) {
        Objects.requireNonNull(listener);
        return resources.own("body lifecycle", SynaxisPhysics.bodyLifecycleEvents().register(next(), context -> {
            if (context.level() == level) listener.onBodyLifecycle(context);
        }));
    }

    public PhysicsSubstepSubscription substeps(
            PhysicsSubstepPhase phase,
            int priority,
            PhysicsSubstepListener listener
    ) {
        Objects.requireNonNull(listener);
        return resources.own("substep " + phase, SynaxisPhysics.substepEvents().register(
                next(),
                phase,
                priority,
                context -> { if (context.dimension().equals(level.dimension())) listener.onSubstep(context); }
        ));
    }

    public ConstraintTopologySubscription topology(ConstraintTopologyListener listener) {
        Objects.requireNonNull(listener);
        return resources.own("constraint topology", SynaxisPhysics.constraintTopologyEvents()
                .register(next(), context -> { if (context.level() == level) listener.onTopologyChanged(context); }));
    }

    /**
     * Redirect sessions are opened per owner rather than under a generated key, and their listener
     * is not filtered by level, so the closed check is repeated here.
     */
    public OwnerTrackSession redirects(Object owner, PhysicsRedirectListener listener) {
        if (resources.closed()) throw new IllegalStateException("Physics event binding is closed");
        return resources.own("body redirects", SynaxisPhysics.trackRedirects().open(owner, listener));
    }

    @Override public void close() { resources.close(); }
}
