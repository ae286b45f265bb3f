// Stand-in for Minecraft's net.minecraft.client.model.geom.EntityModelSet: only what control_engineering calls, written from its calls.
package net.minecraft.client.model.geom;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.model.geom.builders.LayerDefinition;

/** Keeps the registered layer definitions; baking a layer builds a fresh part tree from one. */
public class EntityModelSet {
    private final Map<ModelLayerLocation, LayerDefinition> roots = new ConcurrentHashMap<>();

    /**
     * Minecraft's EntityModelSet has no register; it reloads every layer definition along with
     * resources.
     */
    public void register(ModelLayerLocation location, LayerDefinition definition) {
        roots.put(location, definition);
    }

    public ModelPart bakeLayer(ModelLayerLocation location) {
        LayerDefinition definition = roots.get(location);
        if (definition == null) {
            throw new IllegalArgumentException("No model for layer " + location);
        }
        return definition.bakeRoot();
    }
}
