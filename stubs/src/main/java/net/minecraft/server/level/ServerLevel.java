// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel: only what control_engineering calls, written from its calls.
package net.minecraft.server.level;

public class ServerLevel {
}
