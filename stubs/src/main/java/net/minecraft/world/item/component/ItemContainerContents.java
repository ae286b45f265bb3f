// Stand-in for Minecraft's net.minecraft.world.item.component.ItemContainerContents: only what control_engineering calls, written from its calls.
package net.minecraft.world.item.component;

public class ItemContainerContents {
}
