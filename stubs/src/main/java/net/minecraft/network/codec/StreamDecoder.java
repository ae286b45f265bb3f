// Stand-in for Minecraft's net.minecraft.network.codec.StreamDecoder: only what control_engineering calls, written from its calls.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamDecoder<I, T> {
    T decode(I buffer);
}
