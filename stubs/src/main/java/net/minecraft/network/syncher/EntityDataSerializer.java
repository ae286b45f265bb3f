// Stand-in for Minecraft's net.minecraft.network.syncher.EntityDataSerializer: only what control_engineering calls, written from its calls.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    T copy(T value);
}
