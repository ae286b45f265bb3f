// Stand-in for Create Tweaked Controllers' com.getitemfromblock.create_tweaked_controllers.item.TweakedLinkedControllerItemRenderer: only what control_engineering calls, written from its calls.
package com.getitemfromblock.create_tweaked_controllers.item;

import java.util.Arrays;

public class TweakedLinkedControllerItemRenderer {
    private static final float[] buttonProgress = new float[15];

    public static void resetButtons() {
        Arrays.fill(buttonProgress, 0);
    }

    public static float buttonProgress(int button) {
        return buttonProgress[button];
    }
}
