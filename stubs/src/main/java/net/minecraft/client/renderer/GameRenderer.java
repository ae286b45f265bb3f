// Stand-in for Minecraft's net.minecraft.client.renderer.GameRenderer: only what control_engineering calls, written from its calls.
package net.minecraft.client.renderer;

public class GameRenderer {
}
