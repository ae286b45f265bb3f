/*
 * Draws the thrust core in four passes, one per Material, each into its own render type from the
 * buffer source. Every pass emits the matching ThrustCoreMesh cubes as quads. Emissive and unlit
 * parts are spun about the core center by a caller-given rotation and can be skipped entirely; lit
 * and glass parts stay fixed and take the world light and overlay. The shorter overloads fill in
 * an identity rotation and a visible center.
 */
package com.prirazo.controlengineering.client.model;

import static com.prirazo.controlengineering.client.ThrustCoreVisualGeometry.CORE_CENTER_X;
import static com.prirazo.controlengineering.client.ThrustCoreVisualGeometry.CORE_CENTER_Y;
import static com.prirazo.controlengineering.client.ThrustCoreVisualGeometry.CORE_CENTER_Z;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.prirazo.controlengineering.client.ThrustCoreRenderTypes;

import net.minecraft.client.renderer.FaceInfo;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

import org.joml.Quaternionf;

/** Static, custom-baked thrust core geometry with explicit animatable materials. */
public final class ThrustCoreModel {
    /**
     * Opaque ARGB with each colour channel at 0xBF instead of 0xFF, so emissive faces are drawn
     * darker than the texture; every other material is tinted plain white.
     */
    private static final int EMISSIVE_TINT = 0xFFBFBFBF;
    public static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "control_engineering",
            "textures/block/thrust_core.png"
    );

    public enum Material {
        LIT,
        EMISSIVE,
        UNLIT,
        GLASS
    }

    /**
     * u and v are fractions of the texture. emitMaterial divides rotation by 90 and uses it as a
     * corner shift, so 90 moves each UV one corner along.
     */
    record Face(Direction direction, float u0, float v0, float u1, float v1, int rotation) {
    }

    /**
     * Bounds are in sixteenths of a block; only the faces given are drawn.
     */
    record Cube(
            float x0,
            float y0,
            float z0,
            float x1,
            float y1,
            float z1,
            Material material,
            Face... faces
    ) {
    }

    private ThrustCoreModel() {
    }

    /** Renders every material without rotating the energy core. */
    public static void render(PoseStack pose, MultiBufferSource buffers, int packedLight, int packedOverlay) {
        // A new Quaternionf is the identity, so nothing spins.
        render(pose, buffers, packedLight, packedOverlay, new Quaternionf());
    }

    /** Rotates only the emissive and unlit parts; the other materials stay fixed. */
    public static void render(
            PoseStack pose,
            MultiBufferSource buffers,
            int packedLight,
            int packedOverlay,
            Quaternionf energyRotation
    ) {
        render(pose, buffers, packedLight, packedOverlay, energyRotation, true);
    }

    /** Skips the emissive and unlit parts when the center is not visible. */
    public static void render(
            PoseStack pose,
            MultiBufferSource buffers,
            int packedLight,
            int packedOverlay,
            Quaternionf energyRotation,
            boolean visibleCenter
    ) {
        // Passes run in enum order LIT, EMISSIVE, UNLIT, GLASS, so the glass hull is submitted
        // after the glow.
        for (Material material : Material.values()) {
            renderMaterial(
                    pose,
                    buffers.getBuffer(switch (material) {
                        case LIT -> RenderType.entityCutout(TEXTURE);
                        case EMISSIVE -> ThrustCoreRenderTypes.emissive();
                        case UNLIT -> ThrustCoreRenderTypes.unlit();
                        // The no-cull type shows the hull sides from both front and back.
                        case GLASS -> RenderType.entityCutoutNoCull(TEXTURE);
                    }),
                    material,
                    packedLight,
                    packedOverlay,
                    energyRotation,
                    visibleCenter
            );
        }
    }

    static void renderMaterial(
            PoseStack pose,
            VertexConsumer buffer,
            Material material,
            int packedLight,
            int packedOverlay
    ) {
        renderMaterial(pose, buffer, material, packedLight, packedOverlay, new Quaternionf());
    }

    static void renderMaterial(
            PoseStack pose,
            VertexConsumer buffer,
            Material material,
            int packedLight,
            int packedOverlay,
            Quaternionf energyRotation
    ) {
        renderMaterial(pose, buffer, material, packedLight, packedOverlay, energyRotation, true);
    }

    static void renderMaterial(
            PoseStack pose,
            VertexConsumer buffer,
            Material material,
            int packedLight,
            int packedOverlay,
            Quaternionf energyRotation,
            boolean visibleCenter
    ) {
        // Only EMISSIVE and UNLIT parts spin about the core center; LIT and GLASS parts stay fixed.
        if (!visibleCenter && (material == Material.EMISSIVE || material == Material.UNLIT)) {
            // Hidden parts return before pushPose, so the pose stack is left untouched.
            return;
        }

        // popPose in finally keeps the stack balanced even if emitting throws.
        pose.pushPose();
        boolean animatedEnergy = material == Material.EMISSIVE || material == Material.UNLIT;
        if (animatedEnergy) {
            // Translating to the center, rotating and translating back spins the parts about the
            // core center rather than the block origin.
            pose.translate(CORE_CENTER_X, CORE_CENTER_Y, CORE_CENTER_Z);
            pose.mulPose(energyRotation);
            pose.translate(-CORE_CENTER_X, -CORE_CENTER_Y, -CORE_CENTER_Z);
        }
        try {
            emitMaterial(pose, buffer, material, packedLight, packedOverlay);
        } finally {
            pose.popPose();
        }
    }

    private static void emitMaterial(
            PoseStack pose,
            VertexConsumer buffer,
            Material material,
            int packedLight,
            int packedOverlay
    ) {
        // Lit and glass faces use the caller's light and overlay; emissive and unlit faces get
        // full brightness and no overlay.
        boolean usesWorldLight = material == Material.LIT || material == Material.GLASS;
        int tint = material == Material.EMISSIVE ? EMISSIVE_TINT : 0xFFFFFFFF;

        // Every call scans all cubes and keeps only those of this material.
        for (Cube cube : ThrustCoreMesh.CUBES) {
            if (cube.material != material) {
                continue;
            }

            // The order matches FaceInfo's index constants (y min and max, then z, then x), so
            // each corner's xFace, yFace and zFace pick the lower or upper bound per axis.
            float[] coordinates = {cube.y0, cube.y1, cube.z0, cube.z1, cube.x0, cube.x1};
            for (Face face : cube.faces) {
                FaceInfo info = FaceInfo.fromFacing(face.direction);
                for (int vertex = 0; vertex < 4; vertex++) {
                    FaceInfo.VertexInfo corner = info.getVertexInfo(vertex);
                    // Corners 0 to 3 take (u0, v0), (u0, v1), (u1, v1) and (u1, v0). A rotation of
                    // 90 shifts by one, so vertex 0 takes (u0, v1); with 180, vertex 0 takes (u1,
                    // v1).
                    int uvVertex = (vertex + face.rotation / 90) % 4;
                    float u = uvVertex == 0 || uvVertex == 1 ? face.u0 : face.u1;
                    float v = uvVertex == 0 || uvVertex == 3 ? face.v0 : face.v1;
                    // Dividing by 16 turns sixteenths into block units, so 15 becomes 0.9375.
                    // 0xF000F0 packs full block and sky light, and the normal comes from the face
                    // direction, not the geometry.
                    buffer.addVertex(
                                    pose.last(),
                                    coordinates[corner.xFace] / 16.0F,
                                    coordinates[corner.yFace] / 16.0F,
                                    coordinates[corner.zFace] / 16.0F
                            )
                            .setColor(tint)
                            .setUv(u, v)
                            .setOverlay(usesWorldLight ? packedOverlay : OverlayTexture.NO_OVERLAY)
                            .setLight(usesWorldLight ? packedLight : 0xF000F0)
                            .setNormal(pose.last(), face.direction.getStepX(), face.direction.getStepY(), face.direction.getStepZ());
                }
            }
        }
    }
}
