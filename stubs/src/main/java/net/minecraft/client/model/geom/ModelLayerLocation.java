// Stand-in for Minecraft's net.minecraft.client.model.geom.ModelLayerLocation: only what control_engineering calls, written from its calls.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public record ModelLayerLocation(ResourceLocation model, String layer) {
    @Override
    public String toString() {
        return model + "#" + layer;
    }
}
