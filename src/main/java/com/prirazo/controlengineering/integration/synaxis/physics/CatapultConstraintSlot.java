/*
 * Tracks one constraint key in a ConstraintAccess, together with a capture-request flag and the
 * tick the request was made. replace stamps the request only when the access accepts the spec.
 * captureReadyOrWaiting then tolerates PENDING for 40 ticks from that stamp, and the anchor
 * updates refuse to act until a request exists. remove clears the request, and it can skip the
 * access once cleanup has succeeded and the key has no status.
 */
package com.prirazo.controlengineering.integration.synaxis.physics;

import com.verr1.synaxis.foundation.physics.constraint.ConstraintAccess;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintConfiguration;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintKey;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintStatus;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintUpdateResult;
import com.verr1.synaxis.foundation.physics.constraint.spec.ConstraintSpec;

import java.util.Objects;
import java.util.Optional;

import org.joml.Vector3dc;

public final class CatapultConstraintSlot {
    /**
     * Ticks a PENDING constraint may wait after an accepted replace.
     */
    private static final long ACTIVATION_TIMEOUT_TICKS = 40L;
    private final ConstraintAccess constraints;
    private final ConstraintKey key;
    /**
     * Starts true so the first remove always calls the access; only an accepted or NOT_FOUND
     * removal clears it.
     */
    private boolean needsCleanup = true;
    private boolean captureRequested;
    private long requestedAtGameTime;

    public CatapultConstraintSlot(ConstraintAccess constraints, ConstraintKey key) {
        this.constraints = Objects.requireNonNull(constraints, "constraints");
        this.key = Objects.requireNonNull(key, "key");
    }

    public ConstraintUpdateResult replace(ConstraintSpec spec, long gameTime) {
        return replace(spec, ConstraintConfiguration.EMPTY, gameTime);
    }

    public ConstraintUpdateResult replace(ConstraintSpec spec, ConstraintConfiguration configuration, long gameTime) {
        // Cleared before the access call so a rejected replace leaves no stale request.
        needsCleanup = true;
        captureRequested = false;
        ConstraintUpdateResult result = constraints.replace(key, spec, configuration);
        if (accepted(result)) {
            captureRequested = true;
            requestedAtGameTime = gameTime;
        }
        return result;
    }

    public ConstraintUpdateResult remove() {
        if (!needsCleanup && constraints.status(key).isEmpty()) {
            return ConstraintUpdateResult.NOT_FOUND;
        }
        needsCleanup = true;
        ConstraintUpdateResult result = constraints.remove(key);
        // NOT_FOUND counts as cleaned up; any other rejection keeps needsCleanup so the next
        // remove retries.
        if (accepted(result) || result == ConstraintUpdateResult.NOT_FOUND) {
            needsCleanup = false;
            captureRequested = false;
        }
        return result;
    }

    public boolean captureReadyOrWaiting(long gameTime) {
        ConstraintStatus status = constraints.status(key).orElse(ConstraintStatus.REMOVED);
        if (status == ConstraintStatus.ACTIVE) {
            return true;
        }
        // Example: a request at tick 100 that is still PENDING gives true at tick 139, false at
        // tick 140, and false for any tick before 100.
        long elapsed = gameTime - requestedAtGameTime;
        return status == ConstraintStatus.PENDING
                && captureRequested
                && elapsed >= 0L
                && elapsed < ACTIVATION_TIMEOUT_TICKS;
    }

    public Optional<ConstraintStatus> status() {
        return constraints.status(key);
    }

    public ConstraintUpdateResult updateAnchorA(Vector3dc anchorModel) {
        if (!captureRequested) {
            return ConstraintUpdateResult.NOT_FOUND;
        }
        // Moving an anchor needs the access to implement GenericConstraintAnchorAccess; otherwise
        // INVALID_PHASE is returned and nothing changes.
        if (constraints instanceof GenericConstraintAnchorAccess mutable) {
            return mutable.controlEngineering$updateAnchorA(key, anchorModel);
        }
        return ConstraintUpdateResult.INVALID_PHASE;
    }

    public ConstraintUpdateResult updateAnchorB(Vector3dc anchorModel) {
        if (!captureRequested) {
            return ConstraintUpdateResult.NOT_FOUND;
        }
        if (constraints instanceof GenericConstraintAnchorAccess mutable) {
            return mutable.controlEngineering$updateAnchorB(key, anchorModel);
        }
        return ConstraintUpdateResult.INVALID_PHASE;
    }

    /**
     * QUEUED and STORED_DESIRED count as accepted alongside APPLIED, so a request is stamped even
     * before the change takes effect.
     */
    public static boolean accepted(ConstraintUpdateResult result) {
        return result == ConstraintUpdateResult.APPLIED
                || result == ConstraintUpdateResult.QUEUED
                || result == ConstraintUpdateResult.STORED_DESIRED;
    }
}
