/*
 * Binds one ServerLevel to the static SynaxisPhysics entry points, so callers can pass block
 * positions without repeating the level. Only bodyAt, bodyOrGroundAt, liveBodies and readSelf use
 * the level. The other accessors return the same global services whatever level this instance
 * holds.
 */
package com.prirazo.controlengineering.integration.synaxis.physics;

import com.verr1.synaxis.foundation.physics.BodyId;
import com.verr1.synaxis.foundation.physics.PhysicsBodyView;
import com.verr1.synaxis.foundation.physics.PhysicsSpatialQueries;
import com.verr1.synaxis.foundation.physics.SynaxisPhysics;
import com.verr1.synaxis.foundation.physics.assembly.AssemblyAccess;
import com.verr1.synaxis.foundation.physics.attachment.BodyAttachmentAccess;
import com.verr1.synaxis.foundation.physics.chunk.BodyChunkAccess;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintAccess;
import com.verr1.synaxis.foundation.physics.constraint.graph.ConstraintGraphAccess;
import com.verr1.synaxis.foundation.physics.constraint.topology.ConstraintTopologyView;
import com.verr1.synaxis.foundation.physics.editor.PhysicsEditorAccess;

import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/** Dimension-scoped convenience facade over the semantic Synaxis physics services. */
public final class SynaxisPhysicsAccess {
    private final ServerLevel level;

    public SynaxisPhysicsAccess(ServerLevel level) {
        this.level = Objects.requireNonNull(level);
    }

    public Optional<BodyId> bodyAt(BlockPos modelPos) {
        return SynaxisPhysics.bodyAt(level, modelPos);
    }

    public BodyId bodyOrGroundAt(BlockPos modelPos) {
        return SynaxisPhysics.bodyOrGroundAt(level, modelPos);
    }

    public Set<BodyId> liveBodies() {
        // Set.copyOf returns an unmodifiable snapshot; later changes in the runtime do not show in
        // it, and it throws NullPointerException if the source holds a null.
        return Set.copyOf(SynaxisPhysics.liveBodies(level));
    }

    public PhysicsBodyView readSelf(BlockPos modelPos) {
        return SynaxisPhysics.readSelf(level, modelPos);
    }

    /**
     * Looks the body up by id through the runtime, not limited to this level.
     */
    public Optional<PhysicsBodyView> read(BodyId body) {
        return SynaxisPhysics.runtime().read(body);
    }

    public PhysicsSpatialQueries queries() {
        return SynaxisPhysics.spatialQueries();
    }

    public AssemblyAccess assembly() {
        return SynaxisPhysics.assembly();
    }

    public PhysicsEditorAccess editor() {
        return SynaxisPhysics.editor();
    }

    public ConstraintAccess constraints() {
        return SynaxisPhysics.constraints();
    }

    public ConstraintGraphAccess graph() {
        return SynaxisPhysics.constraintGraph();
    }

    public ConstraintTopologyView topology() {
        return SynaxisPhysics.constraintTopology();
    }

    public BodyChunkAccess chunks() {
        return SynaxisPhysics.bodyChunks();
    }

    public BodyAttachmentAccess attachments() {
        return SynaxisPhysics.attachments();
    }
}
