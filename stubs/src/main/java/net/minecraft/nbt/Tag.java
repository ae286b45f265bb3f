// Stand-in for Minecraft's net.minecraft.nbt.Tag: only what control_engineering calls, written from its calls.
package net.minecraft.nbt;

public class Tag {
}
