// Stand-in for Catnip's net.createmod.catnip.math.Pointing: only what control_engineering calls, written from its calls.
package net.createmod.catnip.math;

public class Pointing {
}
