// Stand-in for Minecraft's net.minecraft.network.RegistryFriendlyByteBuf: only what control_engineering calls, written from its calls.
package net.minecraft.network;

public class RegistryFriendlyByteBuf {
}
