// Stand-in for Minecraft's net.minecraft.client.model.geom.builders.PartDefinition: only what control_engineering calls, written from its calls.
package net.minecraft.client.model.geom.builders;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

/** A part's boxes, pose and named children, baked into a ModelPart tree. */
public class PartDefinition {
    /**
     * Keeps the builder itself, so boxes added to it after addOrReplaceChild still bake; Minecraft
     * copies the builder's box list when the part is defined.
     */
    private final CubeListBuilder cubes;
    private final PartPose partPose;
    private final Map<String, PartDefinition> children = new LinkedHashMap<>();

    PartDefinition(CubeListBuilder cubes, PartPose partPose) {
        this.cubes = cubes;
        this.partPose = partPose;
    }

    public PartDefinition addOrReplaceChild(String name, CubeListBuilder cubes, PartPose partPose) {
        PartDefinition child = new PartDefinition(cubes, partPose);
        PartDefinition previous = children.put(name, child);
        if (previous != null) {
            // Replacing a part keeps the grandchildren that were already added under that name.
            child.children.putAll(previous.children);
        }
        return child;
    }

    public PartDefinition getChild(String name) {
        PartDefinition child = children.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    public ModelPart bake(int texWidth, int texHeight) {
        Map<String, ModelPart> bakedChildren = new LinkedHashMap<>();
        children.forEach((name, child) -> bakedChildren.put(name, child.bake(texWidth, texHeight)));
        List<ModelPart.Cube> bakedCubes = cubes.bake(texWidth, texHeight);
        ModelPart part = new ModelPart(bakedCubes, bakedChildren);
        part.setInitialPose(partPose);
        part.loadPose(partPose);
        return part;
    }
}
