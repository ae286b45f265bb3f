/*
 * Tracks whether this instance installed a constraint under its key. replace installs it, command
 * requires it to be installed, and remove or close release it. Ownership starts only when the
 * runtime accepts the replace, and it ends only when removal is accepted or the key is already
 * gone.
 */
package com.prirazo.controlengineering.integration.synaxis.physics;

import com.verr1.synaxis.foundation.physics.SynaxisPhysics;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintAccess;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintConfiguration;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintKey;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintUpdateResult;
import com.verr1.synaxis.foundation.physics.constraint.command.ConstraintCommand;
import com.verr1.synaxis.foundation.physics.constraint.spec.ConstraintSpec;

import java.util.Objects;

/** Owns exactly one installed constraint key and removes it on close. */
public final class OwnedConstraint implements AutoCloseable {
    private final ConstraintAccess access;
    private final ConstraintKey key;
    /**
     * Stays false until a replace has been accepted.
     */
    private boolean owned;

    public OwnedConstraint(ConstraintKey key) {
        this(SynaxisPhysics.constraints(), key);
    }

    public OwnedConstraint(ConstraintAccess access, ConstraintKey key) {
        this.access = Objects.requireNonNull(access);
        this.key = Objects.requireNonNull(key);
    }

    public ConstraintKey key() {
        return key;
    }

    /**
     * Ownership starts as soon as the replace is accepted, even if configuring then fails. In that
     * case the configure result is returned, so the caller sees the failure while remove can still
     * take the constraint out.
     */
    public ConstraintUpdateResult replace(ConstraintSpec spec, ConstraintConfiguration configuration) {
        ConstraintUpdateResult replaced = access.replace(key, Objects.requireNonNull(spec));
        if (!accepted(replaced)) {
            return replaced;
        }
        owned = true;
        if (configuration == null || configuration.isEmpty()) {
            return replaced;
        }
        ConstraintUpdateResult configured = access.configure(key, configuration);
        return accepted(configured) ? replaced : configured;
    }

    public ConstraintUpdateResult command(ConstraintCommand command) {
        if (!owned) {
            throw new IllegalStateException("Constraint has not been installed: " + key);
        }
        return access.command(key, command);
    }

    /** Removes the constraint if this instance installed it; ownership ends once it is gone. */
    public ConstraintUpdateResult remove() {
        if (!owned) {
            return ConstraintUpdateResult.NOT_FOUND;
        }
        ConstraintUpdateResult removed = access.remove(key);
        // NOT_FOUND also ends ownership, because nothing is left to release.
        if (accepted(removed) || removed == ConstraintUpdateResult.NOT_FOUND) {
            owned = false;
        }
        return removed;
    }

    /**
     * APPLIED, QUEUED and STORED_DESIRED all count as success.
     */
    private static boolean accepted(ConstraintUpdateResult result) {
        return result == ConstraintUpdateResult.APPLIED
            || result == ConstraintUpdateResult.QUEUED
            || result == ConstraintUpdateResult.STORED_DESIRED;
    }

    @Override
    public void close() {
        ConstraintUpdateResult result = remove();
        // Still being owned means removal returned a failure other than NOT_FOUND, so close throws
        // with that result.
        if (owned) {
            throw new IllegalStateException("Cannot release constraint " + key + ": " + result);
        }
    }
}
