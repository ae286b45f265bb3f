// Stand-in for Minecraft's net.minecraft.server.MinecraftServer: only what control_engineering calls, written from its calls.
package net.minecraft.server;

/**
 * Has no members here, unlike Minecraft's server class.
 */
public class MinecraftServer {
}
