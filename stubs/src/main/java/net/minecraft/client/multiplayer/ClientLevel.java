// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel: only what control_engineering calls, written from its calls.
package net.minecraft.client.multiplayer;

public class ClientLevel {
}
