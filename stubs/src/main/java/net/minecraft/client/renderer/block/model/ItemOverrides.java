// Stand-in for Minecraft's net.minecraft.client.renderer.block.model.ItemOverrides: only what control_engineering calls, written from its calls.
package net.minecraft.client.renderer.block.model;

public class ItemOverrides {
    public static final ItemOverrides EMPTY = new ItemOverrides();
}
