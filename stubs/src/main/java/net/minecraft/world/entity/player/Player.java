// Stand-in for Minecraft's net.minecraft.world.entity.player.Player: only what control_engineering calls, written from its calls.
package net.minecraft.world.entity.player;

public class Player {
}
