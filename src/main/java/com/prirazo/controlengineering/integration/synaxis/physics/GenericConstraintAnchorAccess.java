/*
 * Moves a constraint's anchor endpoints in model space, and only endpoint A has no default. Both B
 * updates default to INVALID_PHASE.
 */
package com.prirazo.controlengineering.integration.synaxis.physics;

import com.verr1.synaxis.foundation.physics.constraint.ConstraintKey;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintUpdateResult;

import org.joml.Vector3dc;

public interface GenericConstraintAnchorAccess {
    ConstraintUpdateResult controlEngineering$updateAnchorA(ConstraintKey key, Vector3dc anchorModel);

    // Endpoint B updates are rejected unless an implementation supports them.
    default ConstraintUpdateResult controlEngineering$updateAnchorB(ConstraintKey key, Vector3dc anchorModel) {
        return ConstraintUpdateResult.INVALID_PHASE;
    }

    /**
     * By default there are no queued updates to drop, so this does nothing.
     */
    default void controlEngineering$discardAnchorUpdates(ConstraintKey key) {
    }

    default ConstraintUpdateResult controlEngineering$updateAnchorBImmediate(
            ConstraintKey key, Vector3dc anchorModel
    ) {
        return ConstraintUpdateResult.INVALID_PHASE;
    }
}
