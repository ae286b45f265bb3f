// Stand-in for Minecraft's net.minecraft.core.Registry: only what control_engineering calls, written from its calls.
package net.minecraft.core;

public interface Registry<T> {
}
