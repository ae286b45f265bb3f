// Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeHolder: only what control_engineering calls, written from its calls.
package net.minecraft.world.item.crafting;

public class RecipeHolder<T> {
}
