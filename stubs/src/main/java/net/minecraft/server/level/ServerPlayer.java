// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer: only what control_engineering calls, written from its calls.
package net.minecraft.server.level;

public class ServerPlayer {
}
