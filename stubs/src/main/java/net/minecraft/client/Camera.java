// Stand-in for Minecraft's net.minecraft.client.Camera: only what control_engineering calls, written from its calls.
package net.minecraft.client;

public class Camera {
}
