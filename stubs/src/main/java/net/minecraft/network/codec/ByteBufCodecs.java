// Stand-in for Minecraft's net.minecraft.network.codec.ByteBufCodecs: only what control_engineering calls, written from its calls.
package net.minecraft.network.codec;

public class ByteBufCodecs {
}
