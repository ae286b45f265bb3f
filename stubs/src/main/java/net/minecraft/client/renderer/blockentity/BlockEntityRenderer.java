// Stand-in for Minecraft's net.minecraft.client.renderer.blockentity.BlockEntityRenderer: only what control_engineering calls, written from its calls.
package net.minecraft.client.renderer.blockentity;

public interface BlockEntityRenderer<T> {
}
