// Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeManager: only what control_engineering calls, written from its calls.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class RecipeManager {
    private final List<RecipeHolder<?>> recipes = new ArrayList<>();

    public Collection<RecipeHolder<?>> getRecipes() {
        return Collections.unmodifiableList(recipes);
    }

    public void replaceRecipes(Iterable<RecipeHolder<?>> replacement) {
        final List<RecipeHolder<?>> next = new ArrayList<>();
        replacement.forEach(next::add);
        recipes.clear();
        recipes.addAll(next);
    }
}
