// Stand-in for Minecraft's net.minecraft.world.entity.item.ItemEntity: only what control_engineering calls, written from its calls.
package net.minecraft.world.entity.item;

public class ItemEntity {
}
