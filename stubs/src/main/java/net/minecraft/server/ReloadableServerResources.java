// Stand-in for Minecraft's net.minecraft.server.ReloadableServerResources: only what control_engineering calls, written from its calls.
package net.minecraft.server;

public class ReloadableServerResources {
}
