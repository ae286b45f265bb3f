// Stand-in for Minecraft's net.minecraft.nbt.NbtUtils: only what control_engineering calls, written from its calls.
package net.minecraft.nbt;

public class NbtUtils {
}
