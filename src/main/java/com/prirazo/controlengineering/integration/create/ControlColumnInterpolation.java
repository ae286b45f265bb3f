/*
 * Smooths two angular bone values for rendering the control column. Each tick, both values chase
 * their targets exponentially and advance one step. Reads then blend the previous and current
 * values by partial tick.
 */
package com.prirazo.controlengineering.integration.create;

import net.createmod.catnip.animation.LerpedFloat;

/** Render-time interpolation of the control column bones. */
public final class ControlColumnInterpolation {
    private final LerpedFloat bone11 = LerpedFloat.angular();
    private final LerpedFloat bone2 = LerpedFloat.angular();

    /**
     * Call once per tick. chase only sets the target and rate; tickChaser moves the value. speed
     * is shared by both bones.
     */
    public void tick(float bone11Target, float bone2Target, double speed) {
        bone11.chase(bone11Target, speed, LerpedFloat.Chaser.EXP);
        bone2.chase(bone2Target, speed, LerpedFloat.Chaser.EXP);
        bone11.tickChaser();
        bone2.tickChaser();
    }

    /** Partial-tick value for bone 11. */
    public float bone11(float partialTick) {
        return bone11.getValue(partialTick);
    }

    /** Partial-tick value for bone 2. */
    public float bone2(float partialTick) {
        return bone2.getValue(partialTick);
    }
}
