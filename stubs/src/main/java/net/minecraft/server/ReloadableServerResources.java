// Stand-in for Minecraft's net.minecraft.server.ReloadableServerResources: only what control_engineering calls, written from its calls.
package net.minecraft.server;

import net.minecraft.world.item.crafting.RecipeManager;

public class ReloadableServerResources {
    private final RecipeManager recipeManager = new RecipeManager();

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }
}
