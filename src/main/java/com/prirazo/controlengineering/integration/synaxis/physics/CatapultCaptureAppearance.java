/*
 * Derives a confirmed-capture flag from the guide and latch statuses, carrying hysteresis in
 * through the previous result.
 */
package com.prirazo.controlengineering.integration.synaxis.physics;

import com.verr1.synaxis.foundation.physics.constraint.ConstraintStatus;

public final class CatapultCaptureAppearance {
    private CatapultCaptureAppearance() {
    }

    public static boolean confirmed(
            boolean previouslyConfirmed,
            boolean ownedCapture,
            ConstraintStatus guide,
            ConstraintStatus latch) {
        if (!ownedCapture) {
            return false;
        }
        boolean bothActive = guide == ConstraintStatus.ACTIVE && latch == ConstraintStatus.ACTIVE;
        // Once confirmed, one active half keeps it confirmed; e.g. guide ACTIVE and latch PENDING
        // gives true only if previously confirmed.
        boolean survivingHalf = previouslyConfirmed
                && (guide == ConstraintStatus.ACTIVE || latch == ConstraintStatus.ACTIVE);
        return bothActive || survivingHalf;
    }
}
