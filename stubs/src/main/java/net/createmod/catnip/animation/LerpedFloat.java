// Stand-in for Catnip's net.createmod.catnip.animation.LerpedFloat: only what control_engineering calls, written from its calls.
package net.createmod.catnip.animation;

public class LerpedFloat {
    public static class Chaser {
    }
}
