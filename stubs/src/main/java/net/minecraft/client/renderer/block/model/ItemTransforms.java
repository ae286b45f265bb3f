// Stand-in for Minecraft's net.minecraft.client.renderer.block.model.ItemTransforms: only what control_engineering calls, written from its calls.
package net.minecraft.client.renderer.block.model;

public class ItemTransforms {
}
