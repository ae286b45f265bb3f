// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer: only what control_engineering calls, written from its calls.
package net.minecraft.client.player;

public class LocalPlayer {
}
