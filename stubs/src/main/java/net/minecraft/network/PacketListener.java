// Stand-in for Minecraft's net.minecraft.network.PacketListener: only what control_engineering calls, written from its calls.
package net.minecraft.network;

/**
 * Empty here; Minecraft's PacketListener declares methods that implementers must define.
 */
public interface PacketListener {
}
