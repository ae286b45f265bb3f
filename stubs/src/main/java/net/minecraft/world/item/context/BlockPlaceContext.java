// Stand-in for Minecraft's net.minecraft.world.item.context.BlockPlaceContext: only what control_engineering calls, written from its calls.
package net.minecraft.world.item.context;

public class BlockPlaceContext {
}
