// Stand-in for Create Tweaked Controllers's com.getitemfromblock.create_tweaked_controllers.input.MouseCursorHandler: only what control_engineering calls, written from its calls.
package com.getitemfromblock.create_tweaked_controllers.input;

public class MouseCursorHandler {
    public static class AddScrollDelta {
    }
    public static class DeactivateMouseLock {
    }
    public static class SetShouldCancelScroll {
    }
}
