// Stand-in for Minecraft's net.minecraft.world.item.context.UseOnContext: only what control_engineering calls, written from its calls.
package net.minecraft.world.item.context;

public class UseOnContext {
}
