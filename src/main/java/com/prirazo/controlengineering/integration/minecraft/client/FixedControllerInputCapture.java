/*
 * Keeps Minecraft key mappings released while the fixed-controller seat has input captured, so
 * keys routed to the controller do not also act in the game. The keyboard and mouse handlers first
 * call synchronize, which works out the capture flag from the world, player, screen, window focus
 * and seat state. When that flag flips or the loaded level changes, every non-reserved mapping is
 * released. After that, each captured key has only its own mappings released. Keys reserved by the
 * seat and the perspective toggle always pass through untouched.
 */
package com.prirazo.controlengineering.integration.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.prirazo.controlengineering.client.FixedControllerSeatInput;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.ToggleKeyMapping;
import net.minecraft.client.multiplayer.ClientLevel;
import net.neoforged.neoforge.client.event.InputEvent;

import org.lwjgl.glfw.GLFW;

/**
 * Intercepts Minecraft input events before vanilla receives them while the captured fixed control
 * chair drives the vehicle. Each physical key is checked individually so the perspective toggle can
 * coexist with controller-bound keys.
 */
public final class FixedControllerInputCapture {
    /**
     * Capture state and the level it was worked out for; a level change forces a release pass even
     * when capturing stays the same.
     */
    private static boolean capturing;
    private static ClientLevel level;

    private FixedControllerInputCapture() {
    }

    public static void synchronize() {
        Minecraft minecraft = Minecraft.getInstance();
        // An open screen or unfocused window pauses the seat's capture before its captured state
        // is read below.
        if (minecraft.screen != null || !minecraft.isWindowActive()) FixedControllerSeatInput.pauseCapture();
        boolean next = minecraft.level != null
                && minecraft.player != null
                && minecraft.screen == null
                && minecraft.isWindowActive()
                && FixedControllerSeatInput.isInputCaptured();
        if (next == capturing && minecraft.level == level) return;

        // Releases both when capture starts and when it ends, and on a level change, so no mapping
        // stays held across the switch.
        if (capturing || next) releaseSuppressedMappings();
        capturing = next;
        level = minecraft.level;
    }

    public static boolean captureKeyboard(int key, int scanCode) {
        synchronize();
        InputConstants.Key input = InputConstants.getKey(key, scanCode);
        // False lets vanilla handle the key; true tells the caller to consume it, after its
        // mappings have been released.
        if (!capturing || reserved(input)) return false;
        releaseKey(input);
        return true;
    }

    public static void mouseButton(InputEvent.MouseButton.Pre event) {
        synchronize();
        InputConstants.Key input = InputConstants.Type.MOUSE.getOrCreate(event.getButton());
        if (!capturing || reserved(input)) return;
        releaseKey(input);
        // Releases are not canceled, so vanilla also sees the button go up.
        if (event.getAction() != GLFW.GLFW_RELEASE) event.setCanceled(true);
    }

    public static void clear() {
        if (capturing) releaseSuppressedMappings();
        capturing = false;
        level = null;
    }

    private static boolean reserved(InputConstants.Key input) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.options.keyTogglePerspective.getKey().equals(input)) return true;
        if (input.getType() == InputConstants.Type.MOUSE) {
            return FixedControllerSeatInput.isReservedMouseButton(input.getValue());
        }
        // Scancode keys have no GLFW key code, so they are checked as an unknown key plus the
        // scancode, while keysym keys pass scancode 0.
        return input.getType() == InputConstants.Type.SCANCODE
                ? FixedControllerSeatInput.isReservedKey(GLFW.GLFW_KEY_UNKNOWN, input.getValue())
                : FixedControllerSeatInput.isReservedKey(input.getValue(), 0);
    }

    private static void releaseSuppressedMappings() {
        for (KeyMapping mapping : Minecraft.getInstance().options.keyMappings) {
            if (!reserved(mapping.getKey())) release(mapping);
        }
    }

    private static void releaseKey(InputConstants.Key input) {
        KeyMapping.set(input, false);
        for (KeyMapping mapping : Minecraft.getInstance().options.keyMappings) {
            if (mapping.getKey().equals(input)) release(mapping);
        }
    }

    private static void release(KeyMapping mapping) {
        // A toggle mapping that is down goes through resetToggleKeys, because its down state is
        // held by toggle logic rather than by the physical key.
        if (mapping instanceof ToggleKeyMapping && mapping.isDown()) KeyMapping.resetToggleKeys();
        mapping.setDown(false);
        // Draining queued clicks keeps presses made before the release from firing later.
        while (mapping.consumeClick()) {}
    }
}
