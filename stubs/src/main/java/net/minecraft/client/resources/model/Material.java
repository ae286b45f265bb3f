// Stand-in for Minecraft's net.minecraft.client.resources.model.Material: only what control_engineering calls, written from its calls.
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

/** A texture within an atlas. */
public record Material(ResourceLocation atlasLocation, ResourceLocation texture) {
}
