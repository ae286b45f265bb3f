/*
 * Drives CTC's client-side controller handler so that it captures input for one machine position,
 * treating the handler's stored lectern position as the current capture target. activate hands
 * capture over from whatever controller held it, and deactivate releases capture only for the
 * position its caller owns. The exit-key helpers and captureScroll forward to CTC's key mapping
 * and mouse handler. handingOff is true only while activate performs that handover, so
 * isHandingOff lets callers tell the transition apart from an ordinary release.
 */
package com.prirazo.controlengineering.integration.ctc.client;

import com.getitemfromblock.create_tweaked_controllers.config.ModKeyMappings;
import com.getitemfromblock.create_tweaked_controllers.controller.TweakedControlsUtil;
import com.getitemfromblock.create_tweaked_controllers.controller.TweakedLinkedControllerClientHandler;
import com.getitemfromblock.create_tweaked_controllers.input.MouseCursorHandler;
import com.getitemfromblock.create_tweaked_controllers.item.TweakedLinkedControllerItemRenderer;
import com.prirazo.controlengineering.integration.ctc.mixin.TweakedLinkedControllerClientHandlerAccessor;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

import org.jetbrains.annotations.Nullable;

public final class CtcClientInput {
    private static boolean handingOff;

    private CtcClientInput() {
    }

    public static @Nullable BlockPos captureTarget() {
        return TweakedLinkedControllerClientHandlerAccessor.controlEngineering$getLecternPos();
    }

    public static boolean isCapturing(@Nullable final BlockPos pos) {
        // Both conditions are needed: a matching position while the mode is anything other than
        // ACTIVE reads as not capturing.
        return pos != null && TweakedLinkedControllerClientHandler.MODE == TweakedLinkedControllerClientHandler.Mode.ACTIVE && pos.equals(captureTarget());
    }

    public static boolean isHandingOff() {
        return handingOff;
    }

    public static boolean activate(final BlockPos pos) {
        // The early return for the same position keeps repeated calls from rebasing the mouse
        // axes.
        if (isCapturing(pos)) {
            return true;
        }
        handingOff = true;
        try {
            // Release another controller's exclusive capture before starting this machine's bridge.
            if (TweakedLinkedControllerClientHandler.MODE != TweakedLinkedControllerClientHandler.Mode.IDLE
                    || captureTarget() != null) {
                reset();
            }
            TweakedLinkedControllerClientHandler.activateInLectern(pos);
        } finally {
            // finally clears the flag even if reset or activateInLectern throws.
            handingOff = false;
        }
        // Capture is re-read rather than assumed, because activateInLectern may leave the handler
        // inactive, and false is then returned without touching the cursor.
        final boolean active = isCapturing(pos);
        if (active) {
            // Rebasing on the live cursor keeps positional axes from jumping by whatever offset
            // built up before capture.
            CtcMouseAxes.resetCursor();
        }
        return active;
    }

    public static void deactivate(@Nullable final BlockPos ownedTarget) {
        // Nothing happens when another position now holds capture, so a machine that releases late
        // cannot cancel a newer capture.
        if (ownedTarget == null || !ownedTarget.equals(captureTarget())) {
            return;
        }
        reset();
        // A binding switch must not inherit integration state from the previous machine.
        CtcMouseAxes.clear();
    }

    public static boolean isExitKey(final int key, final int scanCode) {
        // Each exit check reads false while CTC's exit mapping is null.
        return ModKeyMappings.KEY_CONTROLLER_EXIT != null && ModKeyMappings.KEY_CONTROLLER_EXIT.matches(key, scanCode);
    }

    public static boolean isExitMouseButton(final int button) {
        return ModKeyMappings.KEY_CONTROLLER_EXIT != null && ModKeyMappings.KEY_CONTROLLER_EXIT.matchesMouse(button);
    }

    public static boolean isExitDown() {
        return ModKeyMappings.KEY_CONTROLLER_EXIT != null && ModKeyMappings.KEY_CONTROLLER_EXIT.isDown();
    }

    public static KeyMapping exitMapping() {
        return ModKeyMappings.KEY_CONTROLLER_EXIT;
    }

    public static void captureScroll(final double scrollDelta) {
        // Queued for CTC's own input poll.
        MouseCursorHandler.AddScrollDelta(scrollDelta);
    }

    private static void reset() {
        // Resets CTC's client bridge state directly; with a connection CTC's own reset is invoked, otherwise the
        // handler state and cursor lock are cleared here.
        TweakedLinkedControllerClientHandler.MODE = TweakedLinkedControllerClientHandler.Mode.IDLE;
        if (Minecraft.getInstance().getConnection() != null) {
            TweakedLinkedControllerClientHandlerAccessor.controlEngineering$invokeOnReset();
            return;
        }
        // This branch repeats the reset by hand: it drops the target, frees focus, unlocks the
        // cursor and zeroes the button and axis bit states so no input stays held.
        TweakedLinkedControllerClientHandlerAccessor.controlEngineering$setLecternPos(null);
        TweakedControlsUtil.FreeFocus();
        MouseCursorHandler.DeactivateMouseLock();
        MouseCursorHandler.SetShouldCancelScroll(false);
        TweakedLinkedControllerClientHandler.buttonStates = 0;
        TweakedLinkedControllerClientHandler.axisStates = 0;
        TweakedLinkedControllerItemRenderer.resetButtons();
    }
}
