/*
 * Recipe condition whose test defers to SynaxisCircuitRecipes, so data recipes follow the same
 * circuit-recipe mode that strips the native ones.
 */
package com.prirazo.controlengineering.integration.synaxis.recipe;

import com.mojang.serialization.MapCodec;

import net.neoforged.neoforge.common.conditions.ICondition;

public final class CustomCircuitRecipesCondition implements ICondition {
    public static final CustomCircuitRecipesCondition INSTANCE = new CustomCircuitRecipesCondition();
    /**
     * A unit codec carries no fields, so decoding always yields the shared INSTANCE.
     */
    public static final MapCodec<CustomCircuitRecipesCondition> CODEC =
            MapCodec.unit(INSTANCE);

    private CustomCircuitRecipesCondition() {
    }

    @Override
    public boolean test(IContext context) {
        return SynaxisCircuitRecipes.useCustomRecipesFor(context);
    }

    @Override
    public MapCodec<? extends ICondition> codec() {
        return CODEC;
    }
}
