// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.sable.SableSubstepConstraintAccess: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.sable;

import com.verr1.synaxis.foundation.physics.constraint.ConstraintAccess;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintConfiguration;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintExecutionMode;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintKey;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintStatus;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintUpdateResult;
import com.verr1.synaxis.foundation.physics.constraint.command.ConstraintCommand;
import com.verr1.synaxis.foundation.physics.constraint.spec.ConstraintSpec;

import java.util.Optional;

import net.minecraft.server.level.ServerLevel;

/** The constraint service as seen from inside a physics step of one level. */
public class SableSubstepConstraintAccess implements ConstraintAccess {
    private final SableConstraintAccess delegate;
    private final ServerLevel level;
    private final ConstraintExecutionMode mode;

    public SableSubstepConstraintAccess(SableConstraintAccess delegate, ServerLevel level, ConstraintExecutionMode mode) {
        this.delegate = delegate;
        this.level = level;
        this.mode = mode;
    }

    private boolean here(ConstraintKey key) {
        return key != null && key.owner().dimension().equals(level.dimension());
    }

    @Override
    public ConstraintUpdateResult replace(ConstraintKey key, ConstraintSpec spec) {
        return here(key) ? delegate.replace(key, spec) : ConstraintUpdateResult.INVALID_DIMENSION;
    }

    @Override
    public ConstraintUpdateResult replace(ConstraintKey key, ConstraintSpec spec, ConstraintConfiguration configuration) {
        return here(key) ? delegate.replace(key, spec, configuration) : ConstraintUpdateResult.INVALID_DIMENSION;
    }

    @Override
    public ConstraintUpdateResult configure(ConstraintKey key, ConstraintConfiguration configuration) {
        return here(key) ? delegate.configure(key, configuration) : ConstraintUpdateResult.INVALID_DIMENSION;
    }

    @Override
    public ConstraintUpdateResult command(ConstraintKey key, ConstraintCommand command) {
        return here(key) ? delegate.command(key, command) : ConstraintUpdateResult.INVALID_DIMENSION;
    }

    @Override
    public ConstraintUpdateResult remove(ConstraintKey key) {
        return here(key) ? delegate.remove(key) : ConstraintUpdateResult.INVALID_DIMENSION;
    }

    @Override
    public Optional<ConstraintStatus> status(ConstraintKey key) {
        return delegate.status(key);
    }

    @Override
    public Optional<ConstraintSpec> spec(ConstraintKey key) {
        return delegate.spec(key);
    }

    @Override
    public Optional<ConstraintConfiguration> configuration(ConstraintKey key) {
        return delegate.configuration(key);
    }

    public ConstraintExecutionMode mode() {
        return mode;
    }
}
