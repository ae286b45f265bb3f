// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.SynaxisPhysics: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics;

import com.verr1.synaxis.foundation.physics.assembly.AssemblyAccess;
import com.verr1.synaxis.foundation.physics.attachment.BodyAttachmentAccess;
import com.verr1.synaxis.foundation.physics.chunk.BodyChunkAccess;
import com.verr1.synaxis.foundation.physics.constraint.graph.ConstraintGraphAccess;
import com.verr1.synaxis.foundation.physics.constraint.graph.ConstraintRuntime;
import com.verr1.synaxis.foundation.physics.constraint.topology.ConstraintTopologyEvents;
import com.verr1.synaxis.foundation.physics.constraint.topology.ConstraintTopologyView;
import com.verr1.synaxis.foundation.physics.editor.PhysicsEditorAccess;
import com.verr1.synaxis.foundation.physics.event.PhysicsBodyLifecycleEvents;
import com.verr1.synaxis.foundation.physics.event.PhysicsSubstepEvents;
import com.verr1.synaxis.foundation.physics.nocontact.NoContactAccess;
import com.verr1.synaxis.foundation.physics.redirect.PhysicsRedirects;
import com.verr1.synaxis.foundation.physics.sable.SableConstraintAccess;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/** Global entry point to the physics services; bodies are kept by {@link #runtime()}. */
public final class SynaxisPhysics {
    private static final SynaxisPhysicsRuntime RUNTIME = new SynaxisPhysicsRuntime();
    private static final ConstraintRuntime CONSTRAINT_RUNTIME = new ConstraintRuntime();
    private static final SableConstraintAccess CONSTRAINTS = new SableConstraintAccess(CONSTRAINT_RUNTIME);
    private static final BodyAttachmentAccess ATTACHMENTS = new BodyAttachmentAccess();
    private static final NoContactAccess NO_CONTACTS = new NoContactAccess();
    private static final PhysicsBodyLifecycleEvents BODY_EVENTS = new PhysicsBodyLifecycleEvents();
    private static final PhysicsSubstepEvents SUBSTEP_EVENTS = new PhysicsSubstepEvents();
    private static final ConstraintTopologyEvents TOPOLOGY_EVENTS = new ConstraintTopologyEvents();
    private static final PhysicsRedirects REDIRECTS = new PhysicsRedirects();
    private static final PhysicsSpatialQueries QUERIES = new PhysicsSpatialQueries() { };
    private static final AssemblyAccess ASSEMBLY = new AssemblyAccess() { };
    private static final PhysicsEditorAccess EDITOR = new PhysicsEditorAccess() { };
    private static final BodyChunkAccess CHUNKS = new BodyChunkAccess() { };
    private static final Map<ResourceKey<Level>, ServerLevel> LEVELS = new ConcurrentHashMap<>();

    private SynaxisPhysics() {
    }

    public static SynaxisPhysicsRuntime runtime() {
        return RUNTIME;
    }

    public static Optional<BodyId> bodyAt(Level level, BlockPos modelPos) {
        return RUNTIME.bodyAt(level.dimension(), modelPos);
    }

    public static BodyId bodyOrGroundAt(Level level, BlockPos modelPos) {
        return bodyAt(level, modelPos).orElseGet(() -> BodyId.ground(level.dimension()));
    }

    public static Set<BodyId> liveBodies(Level level) {
        return RUNTIME.liveBodies(level.dimension());
    }

    /** The view of the body holding this block, or an empty ground view. */
    public static PhysicsBodyView readSelf(Level level, BlockPos modelPos) {
        BodyId body = bodyOrGroundAt(level, modelPos);
        return RUNTIME.read(body).orElseGet(() -> PhysicsSnapshot.empty(body));
    }

    public static void wakeUp(BodyId body) {
        RUNTIME.wakeUp(body);
    }

    public static PhysicsSpatialQueries spatialQueries() {
        return QUERIES;
    }

    public static AssemblyAccess assembly() {
        return ASSEMBLY;
    }

    public static PhysicsEditorAccess editor() {
        return EDITOR;
    }

    public static SableConstraintAccess constraints() {
        return CONSTRAINTS;
    }

    public static ConstraintGraphAccess constraintGraph() {
        return CONSTRAINT_RUNTIME.graph();
    }

    public static ConstraintTopologyView constraintTopology() {
        return CONSTRAINT_RUNTIME;
    }

    public static ConstraintRuntime constraintRuntime() {
        return CONSTRAINT_RUNTIME;
    }

    public static BodyChunkAccess bodyChunks() {
        return CHUNKS;
    }

    public static BodyAttachmentAccess attachments() {
        return ATTACHMENTS;
    }

    public static NoContactAccess noContacts() {
        return NO_CONTACTS;
    }

    public static PhysicsBodyLifecycleEvents bodyLifecycleEvents() {
        return BODY_EVENTS;
    }

    public static PhysicsSubstepEvents substepEvents() {
        return SUBSTEP_EVENTS;
    }

    public static ConstraintTopologyEvents constraintTopologyEvents() {
        return TOPOLOGY_EVENTS;
    }

    public static PhysicsRedirects trackRedirects() {
        return REDIRECTS;
    }

    public static boolean isLive(BodyId body) {
        return body.isGround() || RUNTIME.isLive(body);
    }

    static void rememberLevel(ServerLevel level) {
        LEVELS.put(level.dimension(), level);
    }

    /** The server level last seen for a dimension, or null. */
    public static ServerLevel knownLevel(ResourceKey<Level> dimension) {
        return LEVELS.get(dimension);
    }
}
