// Stand-in for Minecraft's net.minecraft.world.level.material.MapColor: only what control_engineering calls, written from its calls.
package net.minecraft.world.level.material;

public class MapColor {
}
