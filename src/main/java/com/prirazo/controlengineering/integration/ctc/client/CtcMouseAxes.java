/*
 * Keeps the client's capture state and level in step so the shared positional axes are rebased
 * from the current cursor whenever either one changes. overrides decides per input whether the
 * positional value replaces CTC's own reading, and value advances the axes from the cursor before
 * reading them. Inputs that stop qualifying are forgotten by the shared axes.
 */
package com.prirazo.controlengineering.integration.ctc.client;

import com.getitemfromblock.create_tweaked_controllers.input.MouseAxisInput;
import com.getitemfromblock.create_tweaked_controllers.input.MouseCursorHandler;
import com.prirazo.controlengineering.client.FixedControllerSeatInput;
import com.prirazo.controlengineering.component.controller.PositionalMouseAxes;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec2;

/**
 * Positional mouse axes for CTC inputs, reset whenever seat input capture starts or stops or the level changes.
 */
public final class CtcMouseAxes {
    private static final PositionalMouseAxes<MouseAxisInput> AXES = new PositionalMouseAxes<>();
    private static ClientLevel level;
    private static boolean capturing;

    private CtcMouseAxes() {
    }

    public static boolean synchronizeCapture() {
        final var minecraft = Minecraft.getInstance();
        // Capture needs a level and player, no open screen, a focused window and captured seat
        // input; a change in that result or in the level object triggers a rebase.
        final var next = minecraft.level != null && minecraft.player != null && minecraft.screen == null
                && minecraft.isWindowActive() && FixedControllerSeatInput.isInputCaptured();
        if (next != capturing || level != minecraft.level) {
            capturing = next;
            level = minecraft.level;
            resetCursor();
        }
        return next;
    }

    public static void resetCursor() {
        final Vec2 cursor = MouseCursorHandler.delta;
        // A null cursor rebases the axes at the origin.
        AXES.reset(cursor == null ? 0f : cursor.x, cursor == null ? 0f : cursor.y);
    }

    /**
     * Feeds the current cursor into the axes only while input is captured.
     */
    public static void cursorUpdated() {
        if (!synchronizeCapture()) {
            return;
        }
        final Vec2 cursor = MouseCursorHandler.delta;
        if (cursor != null) {
            AXES.update(cursor.x, cursor.y);
        }
    }

    public static boolean overrides(final MouseAxisInput input) {
        // Velocity-based and invalid inputs keep CTC's own handling.
        if (!synchronizeCapture() || input.useVelocity || !input.IsInputValid()) {
            // Forgetting drops any state held for this input, so it restarts from the current
            // baseline if it qualifies again.
            AXES.forget(input);
            return false;
        }
        return true;
    }

    public static float value(final MouseAxisInput input) {
        cursorUpdated();
        // When capture is off, cursorUpdated skips the update and this reads the axes as they were
        // last left.
        return AXES.value(input, input.isYAxis, input.minBound, input.maxBound);
    }

    public static void clear() {
        // Unlike resetCursor, this rebases at zero and forgets the level, so the next
        // synchronizeCapture with a loaded level sees a change and rebases from the live cursor.
        AXES.reset(0f, 0f);
        capturing = false;
        level = null;
    }
}
