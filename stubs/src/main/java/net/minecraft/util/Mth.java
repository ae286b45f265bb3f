// Stand-in for Minecraft's net.minecraft.util.Mth: only what control_engineering calls, written from its calls.
package net.minecraft.util;

public class Mth {
}
