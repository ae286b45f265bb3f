// Stand-in for Create Tweaked Controllers' com.getitemfromblock.create_tweaked_controllers.input.GamepadInputs: only what control_engineering calls, written from its calls.
package com.getitemfromblock.create_tweaked_controllers.input;

public class GamepadInputs {
    public static final float[] axis = new float[6];
    public static final boolean[] buttons = new boolean[15];

    public static float GetAxis(int index) {
        return index >= 0 && index < axis.length ? axis[index] : 0;
    }

    public static void SetAxis(int index, float value) {
        axis[index] = value;
    }

    public static boolean GetButton(int index) {
        return index >= 0 && index < buttons.length && buttons[index];
    }
}
