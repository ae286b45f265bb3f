// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientPacketListener: only what control_engineering calls, written from its calls.
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
}
