// Stand-in for Minecraft's net.minecraft.core.Holder: only what control_engineering calls, written from its calls.
package net.minecraft.core;

public interface Holder<T> {
    T value();

    static <T> Holder<T> direct(T value) {
        return () -> value;
    }
}
