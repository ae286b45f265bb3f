// Stand-in for Minecraft's net.minecraft.core.Direction: only what control_engineering calls, written from its calls.
package net.minecraft.core;

public class Direction {
    public static class Axis {
    }
    public static class AxisDirection {
    }
    public static class Plane {
    }
}
