// Stand-in for Create Tweaked Controllers's com.getitemfromblock.create_tweaked_controllers.controller.TweakedControlsUtil: only what control_engineering calls, written from its calls.
package com.getitemfromblock.create_tweaked_controllers.controller;

public class TweakedControlsUtil {
    public static class FreeFocus {
    }
}
