// Stand-in for Create Tweaked Controllers' com.getitemfromblock.create_tweaked_controllers.controller.TweakedLinkedControllerClientHandler: only what control_engineering calls, written from its calls.
package com.getitemfromblock.create_tweaked_controllers.controller;

import com.getitemfromblock.create_tweaked_controllers.input.MouseCursorHandler;

import java.util.UUID;

import net.minecraft.core.BlockPos;

public class TweakedLinkedControllerClientHandler {
    public static Mode MODE = Mode.IDLE;
    public static int buttonStates;
    public static int axisStates;
    private static BlockPos lecternPos;

    public static boolean inLectern() {
        return lecternPos != null;
    }

    public static void activateInLectern(BlockPos pos) {
        if (MODE != Mode.IDLE) {
            return;
        }
        MODE = Mode.ACTIVE;
        lecternPos = pos;
    }

    public static void deactivateInLectern() {
        if (MODE == Mode.ACTIVE && inLectern()) {
            MODE = Mode.IDLE;
            onReset();
        }
    }

    public static void onLecternUserChanged(BlockPos lecternPos, UUID oldUser, UUID newUser) {
        if (lecternPos.equals(TweakedLinkedControllerClientHandler.lecternPos) && newUser == null) {
            deactivateInLectern();
        }
    }

    protected static void onReset() {
        MODE = Mode.IDLE;
        lecternPos = null;
        buttonStates = 0;
        axisStates = 0;
        MouseCursorHandler.DeactivateMouseLock();
    }

    public enum Mode {
        IDLE, ACTIVE, BIND
    }
}
