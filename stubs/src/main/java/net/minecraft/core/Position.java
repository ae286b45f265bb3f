// Stand-in for Minecraft's net.minecraft.core.Position: only what control_engineering calls, written from its calls.
package net.minecraft.core;

public interface Position {
    double x();

    double y();

    double z();
}
