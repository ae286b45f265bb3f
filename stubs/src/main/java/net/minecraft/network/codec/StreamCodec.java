// Stand-in for Minecraft's net.minecraft.network.codec.StreamCodec: only what control_engineering calls, written from its calls.
package net.minecraft.network.codec;

public class StreamCodec<T, U> {
}
