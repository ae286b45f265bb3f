// Stand-in for Minecraft's net.minecraft.util.Unit: only what control_engineering calls, written from its calls.
package net.minecraft.util;

public enum Unit {
    INSTANCE
}
