// Stand-in for Minecraft's net.minecraft.client.model.geom.builders.CubeListBuilder: only what control_engineering calls, written from its calls.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;

/** Collects boxes; each box takes the texture offset and mirror flag current when it is added. */
public class CubeListBuilder {
    private final List<CubeDefinition> cubes = new ArrayList<>();
    private int texU;
    private int texV;
    private boolean mirror;

    public static CubeListBuilder create() {
        return new CubeListBuilder();
    }

    public CubeListBuilder texOffs(int u, int v) {
        this.texU = u;
        this.texV = v;
        return this;
    }

    public CubeListBuilder mirror() {
        return mirror(true);
    }

    public CubeListBuilder mirror(boolean mirror) {
        this.mirror = mirror;
        return this;
    }

    public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth) {
        return addBox(x, y, z, width, height, depth, CubeDeformation.NONE);
    }

    public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth,
            CubeDeformation deformation) {
        cubes.add(new CubeDefinition(texU, texV, x, y, z, width, height, depth, deformation, mirror));
        return this;
    }

    List<ModelPart.Cube> bake(int texWidth, int texHeight) {
        List<ModelPart.Cube> baked = new ArrayList<>(cubes.size());
        for (CubeDefinition cube : cubes) {
            baked.add(cube.bake(texWidth, texHeight));
        }
        return baked;
    }

    private record CubeDefinition(int texU, int texV, float x, float y, float z, float width, float height,
            float depth, CubeDeformation grow, boolean mirror) {
        ModelPart.Cube bake(int texWidth, int texHeight) {
            return new ModelPart.Cube(texU, texV, x, y, z, width, height, depth, grow.growX, grow.growY, grow.growZ,
                    mirror, texWidth, texHeight);
        }
    }
}
