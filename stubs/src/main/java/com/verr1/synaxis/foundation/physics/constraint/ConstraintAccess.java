// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.constraint.ConstraintAccess: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.constraint;

import com.verr1.synaxis.foundation.physics.constraint.command.ConstraintCommand;
import com.verr1.synaxis.foundation.physics.constraint.spec.ConstraintSpec;

import java.util.Optional;

public interface ConstraintAccess {
    ConstraintUpdateResult replace(ConstraintKey key, ConstraintSpec spec);

    ConstraintUpdateResult replace(ConstraintKey key, ConstraintSpec spec, ConstraintConfiguration configuration);

    ConstraintUpdateResult configure(ConstraintKey key, ConstraintConfiguration configuration);

    ConstraintUpdateResult command(ConstraintKey key, ConstraintCommand command);

    ConstraintUpdateResult remove(ConstraintKey key);

    Optional<ConstraintStatus> status(ConstraintKey key);

    Optional<ConstraintSpec> spec(ConstraintKey key);

    Optional<ConstraintConfiguration> configuration(ConstraintKey key);

    default boolean isActive(ConstraintKey key) {
        return status(key).orElse(ConstraintStatus.REMOVED) == ConstraintStatus.ACTIVE;
    }
}
