// Stand-in for Minecraft's net.minecraft.client.model.geom.ModelPart: only what control_engineering calls, written from its calls.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import net.minecraft.client.renderer.FaceInfo;

import org.joml.Quaternionf;

/**
 * A model node: boxes, named children and a pose (offset in model pixels, rotation in radians,
 * scale) that can be changed, read back and reset to the pose it was baked with.
 */
public final class ModelPart {
    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;
    public float xScale = 1.0F;
    public float yScale = 1.0F;
    public float zScale = 1.0F;
    public boolean visible = true;
    public boolean skipDraw;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.ZERO;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public PartPose storePose() {
        return PartPose.offsetAndRotation(x, y, z, xRot, yRot, zRot);
    }

    public PartPose getInitialPose() {
        return initialPose;
    }

    public void setInitialPose(PartPose pose) {
        this.initialPose = pose;
    }

    public void resetPose() {
        loadPose(initialPose);
    }

    public void loadPose(PartPose pose) {
        x = pose.x;
        y = pose.y;
        z = pose.z;
        xRot = pose.xRot;
        yRot = pose.yRot;
        zRot = pose.zRot;
        xScale = 1.0F;
        yScale = 1.0F;
        zScale = 1.0F;
    }

    public void setPos(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setRotation(float xRot, float yRot, float zRot) {
        this.xRot = xRot;
        this.yRot = yRot;
        this.zRot = zRot;
    }

    public boolean hasChild(String name) {
        return children.containsKey(name);
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    public boolean isEmpty() {
        return cubes.isEmpty();
    }

    public void translateAndRotate(PoseStack poseStack) {
        poseStack.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        if (xRot != 0.0F || yRot != 0.0F || zRot != 0.0F) {
            poseStack.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        }
        if (xScale != 1.0F || yScale != 1.0F || zScale != 1.0F) {
            poseStack.scale(xScale, yScale, zScale);
        }
    }

    public void render(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay) {
        render(poseStack, buffer, packedLight, packedOverlay, -1);
    }

    /** Colour is packed ARGB; -1 leaves the texture untinted. */
    public void render(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        if (!visible || cubes.isEmpty() && children.isEmpty()) {
            return;
        }
        poseStack.pushPose();
        translateAndRotate(poseStack);
        if (!skipDraw) {
            PoseStack.Pose pose = poseStack.last();
            for (Cube cube : cubes) {
                cube.compile(pose, buffer, packedLight, packedOverlay, color);
            }
        }
        for (ModelPart child : children.values()) {
            child.render(poseStack, buffer, packedLight, packedOverlay, color);
        }
        poseStack.popPose();
    }

    /** An axis-aligned box in model pixels with one UV rectangle per face. */
    public static final class Cube {
        private static final String[] SIDES = {"DOWN", "UP", "NORTH", "SOUTH", "WEST", "EAST"};
        private static final float[][] NORMALS = {{0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}, {-1, 0, 0}, {1, 0, 0}};

        public final float minX;
        public final float minY;
        public final float minZ;
        public final float maxX;
        public final float maxY;
        public final float maxZ;
        // Per face (DOWN, UP, NORTH, SOUTH, WEST, EAST): u0, v0, u1, v1 in 0..1.
        private final float[][] uvs;
        private final boolean mirror;

        /**
         * The box texture unwraps from (texU, texV): top row the min-Y then max-Y faces, bottom row
         * min-X, min-Z, max-X and max-Z faces.
         */
        public Cube(int texU, int texV, float originX, float originY, float originZ, float width, float height,
                float depth, float growX, float growY, float growZ, boolean mirror, float texWidth, float texHeight) {
            this.minX = originX - growX;
            this.minY = originY - growY;
            this.minZ = originZ - growZ;
            this.maxX = originX + width + growX;
            this.maxY = originY + height + growY;
            this.maxZ = originZ + depth + growZ;
            this.mirror = mirror;
            float u = texU;
            float v = texV;
            float w = (float) Math.floor(width);
            float h = (float) Math.floor(height);
            float d = (float) Math.floor(depth);
            float[][] pixels = {
                {u + d, v, u + d + w, v + d},
                {u + d + w, v, u + d + w + w, v + d},
                {u + d, v + d, u + d + w, v + d + h},
                {u + d + w + d, v + d, u + d + w + d + w, v + d + h},
                {u, v + d, u + d, v + d + h},
                {u + d + w, v + d, u + d + w + d, v + d + h}
            };
            this.uvs = new float[6][];
            for (int face = 0; face < 6; face++) {
                float[] p = pixels[face];
                uvs[face] = new float[] {p[0] / texWidth, p[1] / texHeight, p[2] / texWidth, p[3] / texHeight};
            }
        }

        public void compile(PoseStack.Pose pose, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
            float[] bounds = {minY / 16.0F, maxY / 16.0F, minZ / 16.0F, maxZ / 16.0F, minX / 16.0F, maxX / 16.0F};
            for (int face = 0; face < 6; face++) {
                FaceInfo info = FaceInfo.valueOf(SIDES[face]);
                float[] uv = uvs[face];
                float[] normal = NORMALS[face];
                for (int corner = 0; corner < 4; corner++) {
                    // A mirrored box reverses the winding and flips the texture horizontally.
                    int index = mirror ? 3 - corner : corner;
                    FaceInfo.VertexInfo vertex = info.getVertexInfo(index);
                    float u = (index < 2) != mirror ? uv[0] : uv[2];
                    float v = index == 0 || index == 3 ? uv[1] : uv[3];
                    buffer.addVertex(pose, bounds[vertex.xFace], bounds[vertex.yFace], bounds[vertex.zFace])
                            .setColor(color)
                            .setUv(u, v)
                            .setOverlay(packedOverlay)
                            .setLight(packedLight)
                            .setNormal(pose, normal[0], normal[1], normal[2]);
                }
            }
        }
    }
}
