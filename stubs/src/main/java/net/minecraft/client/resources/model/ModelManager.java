// Stand-in for Minecraft's net.minecraft.client.resources.model.ModelManager: only what control_engineering calls, written from its calls.
package net.minecraft.client.resources.model;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;

/** Keeps the baked models by location; an unknown location gives the (empty) missing model. */
public class ModelManager {
    private final Map<ModelResourceLocation, BakedModel> models = new ConcurrentHashMap<>();
    /**
     * Holds no quads here; Minecraft's missing model is a cube textured with the missing sprite.
     */
    private final BakedModel missingModel = new SimpleBakedModel(List.of(), Map.of(), new TextureAtlasSprite(
            TextureAtlas.LOCATION_BLOCKS, ResourceLocation.fromNamespaceAndPath("minecraft", "missingno"),
            0.0F, 1.0F, 0.0F, 1.0F));

    public BakedModel getModel(ModelResourceLocation location) {
        return models.getOrDefault(location, missingModel);
    }

    public BakedModel getMissingModel() {
        return missingModel;
    }

    public void putModel(ModelResourceLocation location, BakedModel model) {
        models.put(location, model);
    }
}
