// Stand-in for Minecraft's net.minecraft.world.Clearable: only what control_engineering calls, written from its calls.
package net.minecraft.world;

public interface Clearable {
    void clearContent();
}
