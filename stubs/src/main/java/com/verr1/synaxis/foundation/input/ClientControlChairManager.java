// Stand-in for Synaxis's com.verr1.synaxis.foundation.input.ClientControlChairManager: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.input;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import net.minecraft.client.CameraType;

public final class ClientControlChairManager {
    private static final Set<Integer> RESERVED_KEYS = new CopyOnWriteArraySet<>();
    private static volatile boolean inputCaptured;
    private static volatile boolean viewLockActive;

    private ClientControlChairManager() {
    }

    public static void setInputCaptured(boolean captured) {
        inputCaptured = captured;
    }

    public static void setViewLockActive(boolean active) {
        viewLockActive = active;
    }

    public static void reserveKey(int keyCode) {
        RESERVED_KEYS.add(keyCode);
    }

    public static boolean isInputCaptured() {
        return inputCaptured;
    }

    public static boolean isViewLockActive() {
        return viewLockActive;
    }

    public static boolean isReservedKey(int keyCode, int scanCode) {
        return inputCaptured && RESERVED_KEYS.contains(keyCode);
    }

    private static boolean isAllowedControlChairCameraType(CameraType cameraType) {
        return cameraType == CameraType.FIRST_PERSON || cameraType == CameraType.THIRD_PERSON_BACK;
    }
}
