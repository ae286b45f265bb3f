// Stand-in for Gearwork's com.verr1.gearwork.wheel.attachment.WheelLease: only what control_engineering calls, written from its calls.
package com.verr1.gearwork.wheel.attachment;

import com.verr1.gearwork.wheel.model.WheelNodeId;
import com.verr1.gearwork.wheel.model.WheelNodeState;

/** A wheel's claim on a body, valid up to and including game time expiresAt. */
public record WheelLease(WheelNodeId nodeId, WheelNodeState state, long expiresAt) {
    public boolean expired(long gameTime) {
        return gameTime > expiresAt;
    }
}
