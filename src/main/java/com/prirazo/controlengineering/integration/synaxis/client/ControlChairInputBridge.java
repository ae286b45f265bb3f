/*
 * Narrow facade over the Synaxis control chair client input. It answers whether a key, a mouse
 * button or a capture mode is reserved or active, and it forwards captured key, mouse release and
 * scroll events into ControlChairClientInput. Reserved mouse buttons are derived from the five
 * command key mappings, while reserved keys are delegated to the chair manager.
 */
package com.prirazo.controlengineering.integration.synaxis.client;

import com.verr1.synaxis.foundation.input.ClientControlChairManager;
import com.verr1.synaxis.foundation.input.ControlChairClientInput;
import com.verr1.synaxis.registry.SynaxisKeyMappings;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

public final class ControlChairInputBridge {

    private ControlChairInputBridge() {
    }

    public static boolean isReservedKey(final int keyCode, final int scanCode) {
        return ClientControlChairManager.isReservedKey(keyCode, scanCode);
    }

    public static List<KeyMapping> commandMappings() {
        return List.of(
                SynaxisKeyMappings.TOGGLE_CONTROL_CHAIR_INPUT,
                SynaxisKeyMappings.TOGGLE_CONTROL_CHAIR_VIEW_LOCK,
                SynaxisKeyMappings.RESET_CONTROL_CHAIR_VIEW,
                SynaxisKeyMappings.OPEN_CONTROL_CHAIR_BINDINGS,
                SynaxisKeyMappings.LINK_LAST_CAMERA
        );
    }

    public static boolean isReservedMouseButton(final int button) {
        // The mapping list is rebuilt on every call; a button counts as reserved when any of the
        // five command mappings is bound to it.
        return commandMappings().stream().anyMatch(mapping -> mapping.matchesMouse(button));
    }

    public static boolean isInputCaptured() {
        return ClientControlChairManager.isInputCaptured();
    }

    public static boolean isViewLockActive() {
        return ClientControlChairManager.isViewLockActive();
    }

    public static void captureKey(final int keyCode, final int scanCode, final int action, final int modifiers) {
        final Minecraft minecraft = Minecraft.getInstance();
        // Key input is forwarded only while no screen is open, the window has focus and chair
        // capture is on; otherwise the call does nothing.
        if (minecraft.screen != null || !minecraft.isWindowActive() || !isInputCaptured()) return;
        ControlChairClientInput.onCapturedKeyInput(keyCode, scanCode, action, modifiers);
    }

    public static void releaseMouseButton(final int button, final int modifiers) {
        if (!isInputCaptured()) return;
        // Only releases pass through this method, so the action code is fixed at 0 rather than
        // taken from the caller.
        final int releaseAction = 0;
        ControlChairClientInput.onCapturedMouseButton(button, releaseAction, modifiers);
    }

    public static void captureScroll(final double verticalScroll) {
        // Horizontal scroll is always sent as 0.0. This method does no capture check of its own;
        // FixedControllerChairScrollInput checks both captures before calling it.
        ControlChairClientInput.onCapturedMouseScroll(0.0, verticalScroll);
    }
}
