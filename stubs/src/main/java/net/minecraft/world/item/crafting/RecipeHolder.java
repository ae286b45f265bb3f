// Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeHolder: only what control_engineering calls, written from its calls.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

/**
 * This record compares value as well, while Minecraft's compares id only.
 */
public record RecipeHolder<T>(ResourceLocation id, T value) {
}
