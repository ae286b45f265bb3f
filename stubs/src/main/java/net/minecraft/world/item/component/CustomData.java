// Stand-in for Minecraft's net.minecraft.world.item.component.CustomData: only what control_engineering calls, written from its calls.
package net.minecraft.world.item.component;

public class CustomData {
}
