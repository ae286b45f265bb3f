// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.sable.SableConstraintAccess: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.sable;

import com.verr1.synaxis.foundation.physics.BodyId;
import com.verr1.synaxis.foundation.physics.SynaxisPhysics;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintAccess;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintConfiguration;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintKey;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintStatus;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintUpdateResult;
import com.verr1.synaxis.foundation.physics.constraint.command.ConstraintCommand;
import com.verr1.synaxis.foundation.physics.constraint.graph.ConstraintRuntime;
import com.verr1.synaxis.foundation.physics.constraint.spec.ConstraintSpec;
import com.verr1.synaxis.foundation.physics.constraint.topology.ConstraintTopologyListener;

import java.util.Objects;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/** The game-tick constraint service, kept in a mirrored runtime. */
public class SableConstraintAccess implements ConstraintAccess {
    private final ConstraintRuntime mirror;

    public SableConstraintAccess(ConstraintRuntime mirror) {
        this.mirror = Objects.requireNonNull(mirror);
    }

    @Override
    public ConstraintUpdateResult replace(ConstraintKey key, ConstraintSpec spec) {
        return replace(key, spec, ConstraintConfiguration.EMPTY);
    }

    @Override
    public ConstraintUpdateResult replace(ConstraintKey key, ConstraintSpec spec, ConstraintConfiguration configuration) {
        if (key == null || spec == null || !valid(key, spec)) {
            return ConstraintUpdateResult.INVALID_SPEC;
        }
        if (!spec.bodyA().dimension().equals(key.owner().dimension())) {
            return ConstraintUpdateResult.INVALID_DIMENSION;
        }
        mirror.put(key, spec, configuration);
        persist(key.owner().dimension());
        return mirror.status(key).orElse(ConstraintStatus.REMOVED) == ConstraintStatus.ACTIVE
                ? ConstraintUpdateResult.APPLIED : ConstraintUpdateResult.STORED_DESIRED;
    }

    private static boolean valid(ConstraintKey key, ConstraintSpec spec) {
        BodyId a = spec.bodyA();
        BodyId b = spec.bodyB();
        return a != null && b != null && !a.equals(b) && !(a.isGround() && b.isGround())
                && a.dimension().equals(b.dimension());
    }

    @Override
    public ConstraintUpdateResult configure(ConstraintKey key, ConstraintConfiguration configuration) {
        if (key == null || configuration == null) {
            return ConstraintUpdateResult.INVALID_SPEC;
        }
        return mirror.configure(key, configuration) ? ConstraintUpdateResult.APPLIED : ConstraintUpdateResult.NOT_FOUND;
    }

    @Override
    public ConstraintUpdateResult command(ConstraintKey key, ConstraintCommand command) {
        if (key == null || command == null) {
            return ConstraintUpdateResult.INVALID_SPEC;
        }
        return mirror.command(key, command) ? ConstraintUpdateResult.APPLIED : ConstraintUpdateResult.NOT_FOUND;
    }

    @Override
    public ConstraintUpdateResult remove(ConstraintKey key) {
        if (key == null || !mirror.remove(key)) {
            return ConstraintUpdateResult.NOT_FOUND;
        }
        persist(key.owner().dimension());
        return ConstraintUpdateResult.APPLIED;
    }

    @Override
    public Optional<ConstraintStatus> status(ConstraintKey key) {
        return mirror.status(key);
    }

    @Override
    public Optional<ConstraintSpec> spec(ConstraintKey key) {
        return mirror.spec(key);
    }

    @Override
    public Optional<ConstraintConfiguration> configuration(ConstraintKey key) {
        return mirror.configuration(key);
    }

    /** Once per game tick: pending constraints whose bodies are now live become active. */
    public void drainPending(ServerLevel level, int budget) {
        refresh(level.dimension());
    }

    /** Re-evaluates statuses in a dimension after bodies came or went. */
    public void refresh(ResourceKey<Level> dimension) {
        if (mirror.refreshStatuses(dimension)) {
            persist(dimension);
        }
    }

    /** Forgets every constraint, as when the server stops. */
    public void clearSessionState() {
        mirror.clear();
    }

    /** Records a change in the dimension and tells topology listeners. */
    private void persist(ResourceKey<Level> dimension) {
        ServerLevel level = SynaxisPhysics.knownLevel(dimension);
        if (level != null) {
            SynaxisPhysics.constraintTopologyEvents().fire(
                    new ConstraintTopologyListener.Event(level, mirror.version(dimension)));
        }
    }
}
