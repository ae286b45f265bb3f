// Stand-in for Minecraft's net.minecraft.world.entity.player.Inventory: only what control_engineering calls, written from its calls.
package net.minecraft.world.entity.player;

public class Inventory {
}
