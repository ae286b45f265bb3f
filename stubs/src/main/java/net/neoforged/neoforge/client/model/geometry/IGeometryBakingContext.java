// Stand-in for NeoForge's net.neoforged.neoforge.client.model.geometry.IGeometryBakingContext: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.client.model.geometry;

import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.resources.model.Material;

public interface IGeometryBakingContext {
    Material getMaterial(String name);

    boolean useAmbientOcclusion();

    boolean useBlockLight();

    boolean isGui3d();

    ItemTransforms getTransforms();
}
