// Stand-in for Create Tweaked Controllers's com.getitemfromblock.create_tweaked_controllers.compat.ComputerCraft: only what control_engineering calls, written from its calls.
package com.getitemfromblock.create_tweaked_controllers.compat;

public class ComputerCraft {
    public static class TweakedLecternPeripheral {
    }
}
