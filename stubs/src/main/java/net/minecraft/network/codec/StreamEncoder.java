// Stand-in for Minecraft's net.minecraft.network.codec.StreamEncoder: only what control_engineering calls, written from its calls.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamEncoder<O, T> {
    void encode(O buffer, T value);
}
