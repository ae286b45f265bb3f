// Stand-in for Minecraft's net.minecraft.nbt.NbtIo: only what control_engineering calls, written from its calls.
package net.minecraft.nbt;

public class NbtIo {
}
