// Stand-in for Minecraft's net.minecraft.world.item.CreativeModeTab: only what control_engineering calls, written from its calls.
package net.minecraft.world.item;

public class CreativeModeTab {
}
