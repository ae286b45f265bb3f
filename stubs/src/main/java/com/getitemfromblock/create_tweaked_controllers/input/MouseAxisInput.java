// Stand-in for Create Tweaked Controllers' com.getitemfromblock.create_tweaked_controllers.input.MouseAxisInput: only what control_engineering calls, written from its calls.
package com.getitemfromblock.create_tweaked_controllers.input;

import net.minecraft.world.phys.Vec2;

/** One cursor axis mapped from [minBound, maxBound] onto [0, 1]. */
public class MouseAxisInput {
    public boolean isYAxis;
    public float minBound;
    public float maxBound;
    public boolean useVelocity;

    public MouseAxisInput(boolean isYAxis, float minBound, float maxBound, boolean useVelocity) {
        this.isYAxis = isYAxis;
        this.minBound = minBound;
        this.maxBound = maxBound;
        this.useVelocity = useVelocity;
    }

    public boolean IsInputValid() {
        return minBound != maxBound;
    }

    public float GetAxisValue() {
        if (!IsInputValid()) {
            return 0;
        }
        Vec2 cursor = MouseCursorHandler.delta;
        float position = cursor == null ? 0 : isYAxis ? cursor.y : cursor.x;
        float value = (position - minBound) / (maxBound - minBound);
        return Math.max(0, Math.min(1, value));
    }
}
