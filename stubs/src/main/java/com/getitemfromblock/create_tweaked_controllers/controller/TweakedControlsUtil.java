// Stand-in for Create Tweaked Controllers' com.getitemfromblock.create_tweaked_controllers.controller.TweakedControlsUtil: only what control_engineering calls, written from its calls.
package com.getitemfromblock.create_tweaked_controllers.controller;

import java.util.ArrayList;

import net.minecraft.client.KeyMapping;

public class TweakedControlsUtil {
    public static final ArrayList<KeyMapping> CONTROLS = new ArrayList<>();
    private static boolean focused;

    public static void FillInputs(boolean keepFocus) {
        focused = keepFocus;
        if (!keepFocus) {
            CONTROLS.forEach(mapping -> mapping.setDown(false));
        }
    }

    public static void FreeFocus() {
        focused = false;
    }

    public static boolean IsFocused() {
        return focused;
    }
}
