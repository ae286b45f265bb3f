package com.prirazo.controlengineering.integration.ctc.client;

import com.getitemfromblock.create_tweaked_controllers.input.GamepadInputs;

/**
 * Snapshots CTC's gamepad axes: the first four are clamped to [-1, 1], the rest are mapped to [0, 1], and non-finite
 * values read as zero.
 */
public final class CtcEffectiveAxes {
    private CtcEffectiveAxes() {
    }

    public static float[] snapshot() {
        // Six axes; skipped non-finite readings stay at zero.
        final var values = new float[6];
        for (int logical = 0; logical < values.length; logical++) {
            final var raw = GamepadInputs.GetAxis(logical);
            if (!Float.isFinite(raw)) {
                continue;
            }
            // For example, raw 1.3 on a stick gives 1; raw -1, 0 and 1 on a trigger give 0, 0.5
            // and 1.
            values[logical] = logical < 4
                    ? Math.max(-1.0f, Math.min(raw, 1.0f))
                    : Math.max(0.0f, Math.min((raw + 1.0f) * 0.5f, 1.0f));
        }
        return values;
    }
}
