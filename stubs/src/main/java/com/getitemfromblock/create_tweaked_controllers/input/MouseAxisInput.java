// Stand-in for Create Tweaked Controllers's com.getitemfromblock.create_tweaked_controllers.input.MouseAxisInput: only what control_engineering calls, written from its calls.
package com.getitemfromblock.create_tweaked_controllers.input;

public class MouseAxisInput {
}
