// Stand-in for Create Tweaked Controllers' com.getitemfromblock.create_tweaked_controllers.input.MouseCursorHandler: only what control_engineering calls, written from its calls.
package com.getitemfromblock.create_tweaked_controllers.input;

import net.minecraft.world.phys.Vec2;

import org.joml.Vector3f;

public class MouseCursorHandler {
    public static Vec2 delta = Vec2.ZERO;
    private static Vector3f savedRot = new Vector3f();
    private static boolean mouseLocked;
    private static boolean shouldCancelScroll;
    private static double scrollDelta;

    public static void InitValues() {
        delta = Vec2.ZERO;
        scrollDelta = 0;
    }

    public static void ResetCenter() {
        delta = Vec2.ZERO;
    }

    public static void Update() {
    }

    public static void CancelPlayerTurn() {
    }

    public static void ActivateMouseLock() {
        mouseLocked = true;
    }

    public static void DeactivateMouseLock() {
        mouseLocked = false;
    }

    public static boolean IsMouseLocked() {
        return mouseLocked;
    }

    public static void SetShouldCancelScroll(boolean value) {
        shouldCancelScroll = value;
    }

    public static boolean ShouldCancelScroll() {
        return shouldCancelScroll;
    }

    public static void AddScrollDelta(double value) {
        scrollDelta += value;
    }

    public static double ConsumeScrollDelta() {
        double value = scrollDelta;
        scrollDelta = 0;
        return value;
    }
}
