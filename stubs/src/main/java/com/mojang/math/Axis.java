// Stand-in for Minecraft (Mojang libraries)'s com.mojang.math.Axis: only what control_engineering calls, written from its calls.
package com.mojang.math;

public class Axis {
}
