// Stand-in for Minecraft's net.minecraft.client.KeyMapping: only what control_engineering calls, written from its calls.
package net.minecraft.client;

public class KeyMapping {
}
