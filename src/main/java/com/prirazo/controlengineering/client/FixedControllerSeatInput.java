/*
 * Client state machine for controller-seat input capture. Each tick finds the controller at the
 * player's seat, starts a new session when it changes, and handles the toggle and config keys.
 * When capture is requested, it activates CtcClientInput for that controller and tells the server
 * through FixedControllerChairHandleNetwork. Session fields name the seat's controller, owned
 * fields name the controller actually being captured, and capture counts as on only when both
 * agree. pauseCapture, onCtcReset and clearContext step back down, releasing ownership and
 * clearing mouse axes and captured input.
 */
package com.prirazo.controlengineering.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.prirazo.controlengineering.block.FixedTweakedControllerSeatUse;
import com.prirazo.controlengineering.blockentity.controller.AbstractFixedControllerBlockEntity;
import com.prirazo.controlengineering.integration.ctc.client.CtcClientInput;
import com.prirazo.controlengineering.integration.ctc.client.CtcMouseAxes;
import com.prirazo.controlengineering.integration.minecraft.client.FixedControllerInputCapture;
import com.prirazo.controlengineering.integration.synaxis.client.ControlChairInputBridge;
import com.prirazo.controlengineering.network.FixedControllerChairHandleNetwork;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

public final class FixedControllerSeatInput {

    private static final String INPUT_MESSAGE = "message.control_engineering.input";
    private static final String CAPTURED_MESSAGE = "message.control_engineering.input.captured";
    private static final String VANILLA_MESSAGE = "message.control_engineering.input.vanilla";

    /**
     * Both mappings default to an unbound key.
     */
    private static final KeyMapping TOGGLE_USE = new KeyMapping(
            "key.control_engineering.toggle_input",
            InputConstants.UNKNOWN.getValue(),
            "key.categories.control_engineering");

    private static final KeyMapping OPEN_CONFIG = new KeyMapping(
            "key.control_engineering.open_config",
            InputConstants.UNKNOWN.getValue(),
            "key.categories.control_engineering");

    /**
     * Controller at the player's seat and its dimension; these are assigned together and cleared
     * together.
     */
    private static ResourceLocation sessionDimension;
    private static BlockPos sessionController;
    /**
     * Set by the toggle key and cleared by pauseCapture; it is kept across a CTC handoff so the
     * next tick reactivates.
     */
    private static boolean captureRequested;

    private static ResourceLocation ownedDimension;
    /**
     * Controller for which CtcClientInput.activate succeeded; non-null only while this class holds
     * capture.
     */
    private static BlockPos ownedController;
    /**
     * While set, tick waits for the toggle key to be released before activating.
     */
    private static boolean waitForToggleRelease;

    /**
     * Last state shown in the action bar, so a message appears only when the state changes.
     */
    private static boolean reportedCaptured;

    private FixedControllerSeatInput() {}

    public static void registerKeyMapping(final RegisterKeyMappingsEvent event) {
        event.register(TOGGLE_USE);
        event.register(OPEN_CONFIG);
    }

    public static void requestOpenConfig(final BlockPos controllerPos) {
        pauseCapture();
        FixedControllerChairHandleNetwork.requestOpenConfig(controllerPos);
    }

    public static boolean isFixedControllerSessionActive() {
        return isInputCaptured();
    }

    public static boolean hasFixedControllerSeatContext() {
        final Minecraft client = Minecraft.getInstance();
        return client.level != null
                && client.player != null
                && FixedTweakedControllerSeatUse.findControllerAtSeat(client.level, client.player) != null;
    }

    /**
     * Set membership is by reference, so two mapping objects with equal settings both stay in the
     * set.
     */
    public static Set<KeyMapping> commandMappings() {
        final Set<KeyMapping> commands = Collections.newSetFromMap(new IdentityHashMap<>());
        commands.add(TOGGLE_USE);
        commands.add(OPEN_CONFIG);
        final KeyMapping exit = CtcClientInput.exitMapping();
        if (exit != null) {
            commands.add(exit);
        }
        commands.addAll(ControlChairInputBridge.commandMappings());
        commands.add(Minecraft.getInstance().options.keyTogglePerspective);
        return commands;
    }

    /**
     * Capture is on only when the session and the owned capture name the same controller and
     * dimension, that dimension is the client's current one, and CtcClientInput still reports
     * capturing that controller.
     */
    public static boolean isInputCaptured() {
        final Minecraft client = Minecraft.getInstance();
        return captureRequested
                && sessionController != null
                && ownedController != null
                && sessionController.equals(ownedController)
                && sessionDimension.equals(ownedDimension)
                && client.level != null
                && sessionDimension.equals(client.level.dimension().location())
                && CtcClientInput.isCapturing(ownedController);
    }

    public static boolean isReservedKey(final int key, final int scanCode) {
        return isOwnReservedKey(key, scanCode) || ControlChairInputBridge.isReservedKey(key, scanCode);
    }

    /**
     * Escape counts as reserved whatever the other mappings are bound to.
     */
    public static boolean isOwnReservedKey(final int key, final int scanCode) {
        return key == InputConstants.KEY_ESCAPE
                || CtcClientInput.isExitKey(key, scanCode)
                || OPEN_CONFIG.matches(key, scanCode)
                || TOGGLE_USE.matches(key, scanCode);
    }

    public static boolean isReservedMouseButton(final int button) {
        return CtcClientInput.isExitMouseButton(button)
                || OPEN_CONFIG.matchesMouse(button)
                || TOGGLE_USE.matchesMouse(button)
                || ControlChairInputBridge.isReservedMouseButton(button);
    }

    public static void clearClientState() {
        clearContext();
        CtcMouseAxes.clear();
        FixedControllerInputCapture.clear();
    }

    public static void tick() {
        final Minecraft client = Minecraft.getInstance();
        final LocalPlayer player = client.player;
        // Without a player or level, all state is dropped, including any capture.
        if (player == null || client.level == null) {
            clearClientState();
            return;
        }

        final BlockPos currentController =
                FixedTweakedControllerSeatUse.findControllerAtSeat(client.level, player);
        final ResourceLocation currentDimension = client.level.dimension().location();
        // Leaving the seat, moving to another controller or changing dimension ends the old
        // session; sitting at a controller starts a new session and sends the server a
        // captured=false notice.
        if (currentController == null
                || !currentController.equals(sessionController)
                || !currentDimension.equals(sessionDimension)) {
            clearContext();
            if (currentController != null) {
                sessionController = currentController.immutable();
                sessionDimension = currentDimension;
                notifyCapture(sessionDimension, sessionController, false);
            }
        }

        // Each queued click flips the request, so two clicks in one tick end where they began: the
        // first sets captureRequested and the second pauses.
        while (TOGGLE_USE.consumeClick()) {
            if (sessionController != null && client.screen == null && client.isWindowActive()) {
                if (captureRequested) {
                    pauseCapture();
                } else {
                    captureRequested = true;
                    waitForToggleRelease = true;
                }
            }
        }

        while (OPEN_CONFIG.consumeClick()) {
            if (sessionController != null && client.screen == null) {
                requestOpenConfig(sessionController);
            }
        }

        if (sessionController == null) {
            return;
        }

        // An open screen, an unfocused window, the exit input or a held Escape pauses capture on
        // every tick, so capture is dropped while a menu is open.
        if (client.screen != null
                || !client.isWindowActive()
                || CtcClientInput.isExitDown()
                || InputConstants.isKeyDown(client.getWindow().getWindow(), InputConstants.KEY_ESCAPE)) {
            pauseCapture();
            return;
        }

        if (!captureRequested) {
            return;
        }

        // A fresh toggle activates only on the first tick the key reads as up.
        if (waitForToggleRelease) {
            waitForToggleRelease = TOGGLE_USE.isDown();
            if (waitForToggleRelease) {
                return;
            }
        }

        // Capture waits until the block entity reports this player as its user; the request stays
        // pending and is retried next tick.
        if (!(client.level.getBlockEntity(sessionController) instanceof AbstractFixedControllerBlockEntity controller)
                || !controller.isControllerUsedBy(player)) {
            return;
        }

        boolean activatedThisTick = false;
        // If capture was owned but CtcClientInput stopped capturing the session controller, the
        // request is dropped rather than reactivated; if activation fails, no ownership is taken
        // and the next tick tries again.
        if (ownedController == null || !CtcClientInput.isCapturing(sessionController)) {
            if (ownedController != null) {
                pauseCapture();
                return;
            }
            if (!CtcClientInput.activate(sessionController)) {
                return;
            }
            ownedController = sessionController;
            ownedDimension = sessionDimension;
            notifyCapture(ownedDimension, ownedController, true);
            activatedThisTick = true;
        }

        showInputState(true);

        // Re-send the capture state if the block entity has not registered it yet.
        if (!activatedThisTick && !controller.localCaptured()) {
            notifyCapture(ownedDimension, ownedController, true);
        }
    }

    /**
     * Reacts to CtcClientInput resetting the owned controller; during a handoff the request
     * survives so the next tick reactivates, otherwise the user must toggle again.
     */
    public static void onCtcReset(final BlockPos target) {
        if (ownedController == null || !ownedController.equals(target)) {
            return;
        }
        notifyCapture(ownedDimension, ownedController, false);
        ownedController = null;
        ownedDimension = null;
        if (!CtcClientInput.isHandingOff()) {
            captureRequested = false;
            waitForToggleRelease = false;
        }
        CtcMouseAxes.clear();
        FixedControllerInputCapture.clear();
        showInputState(false);
    }

    /**
     * True only while input is captured, and only for notices from a controller other than the
     * owned one; isInputCaptured guarantees ownedController is non-null here.
     */
    public static boolean ignoreLecternUserChanged(final BlockPos notifyingTarget) {
        return isInputCaptured() && !(ownedController.equals(notifyingTarget));
    }

    public static void pauseCapture() {
        // A request that was never activated still sends a release for the session controller, so
        // the server sees captured=false whichever stage was reached.
        final boolean requestedWithoutOwnership = captureRequested && ownedController == null;
        captureRequested = false;
        waitForToggleRelease = false;
        if (requestedWithoutOwnership) {
            notifyCapture(sessionDimension, sessionController, false);
        }
        releaseOwnedCapture();
        showInputState(false);
    }

    private static void releaseOwnedCapture() {
        // Owned fields are cleared before notifying and deactivating, so any call back into this
        // class during deactivate finds nothing owned.
        final BlockPos controller = ownedController;
        final ResourceLocation dimension = ownedDimension;
        ownedController = null;
        ownedDimension = null;
        if (controller != null) {
            notifyCapture(dimension, controller, false);
            CtcClientInput.deactivate(controller);
            CtcMouseAxes.clear();
            FixedControllerInputCapture.clear();
        }
    }

    private static void notifyCapture(
            final ResourceLocation dimension,
            final BlockPos controller,
            final boolean captured) {
        // Nothing is sent without a controller, a dimension and a live connection.
        if (dimension == null || controller == null) {
            return;
        }
        final Minecraft client = Minecraft.getInstance();
        if (client.getConnection() != null) {
            FixedControllerChairHandleNetwork.requestCapture(dimension, controller, captured);
        }
    }

    private static void showInputState(final boolean captured) {
        if (reportedCaptured == captured) {
            return;
        }
        // The state is recorded even when there is no player to show it to.
        reportedCaptured = captured;

        final LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return;
        }

        player.displayClientMessage(
                Component.translatable(
                        INPUT_MESSAGE,
                        Component.translatable(captured ? CAPTURED_MESSAGE : VANILLA_MESSAGE)
                                .withStyle(captured ? ChatFormatting.GREEN : ChatFormatting.GRAY)),
                true);
    }

    private static void clearContext() {
        // Pausing first, while the session fields are still set, lets pauseCapture send its
        // release for the session controller before those fields are cleared.
        pauseCapture();
        sessionController = null;
        sessionDimension = null;
        reportedCaptured = false;
    }
}
