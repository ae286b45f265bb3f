// Stand-in for Create Tweaked Controllers's com.getitemfromblock.create_tweaked_controllers.input.GamepadInputs: only what control_engineering calls, written from its calls.
package com.getitemfromblock.create_tweaked_controllers.input;

public class GamepadInputs {
    public static class GetAxis {
    }
}
