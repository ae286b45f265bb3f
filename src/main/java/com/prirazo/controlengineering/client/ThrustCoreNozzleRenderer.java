/*
 * Draws a thrust core's nozzle from standalone baked models chosen by the block entity's style
 * string, and places flame effects on the same geometry. Loader and model registration must run
 * before baking, and modelsBaked drops the casing cache after each rebake. render moves the pose
 * to the mounted joint through ThrustCoreNozzlePose and draws the casing unrotated. It then
 * applies the body rotation and draws the tip, connector, ball and glow overlay in that rotated
 * frame. bakedTip, flameContour and moveToFlameBase reuse the same joint, rotation and contraction
 * step, so a flame lines up with the drawn tip.
 */
package com.prirazo.controlengineering.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.prirazo.controlengineering.ControlEngineering;
import com.prirazo.controlengineering.block.ThrustCoreBlockEntity;
import com.prirazo.controlengineering.client.model.ThrustCoreFlameContour;
import com.prirazo.controlengineering.component.thrustcore.ThrustCoreNozzleGeometry;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.joml.Quaternionf;

/**
 * Renders the thrust core nozzle: a casing fixed at the joint and a rotating body
 * made of tip, connector and ball, followed by the glow overlay.
 */
public final class ThrustCoreNozzleRenderer {
    static final double RADIUS = 2.0;
    static final double FLAME_ANCHOR_RADIUS = 7.0 / 8.0;

    private static final ModelResourceLocation DEFAULT_1A = model("default_1a");
    private static final ModelResourceLocation DEFAULT_1B = model("default_1b");
    private static final ModelResourceLocation DEFAULT_2 = model("default_2");
    private static final ModelResourceLocation SYNAXIS_1 = model("synaxis_1");
    private static final ModelResourceLocation SYNAXIS_2 = model("synaxis_2");
    private static final ModelResourceLocation BALL = model("ball");

    /**
     * Tip and connector models of one style; the ball model is shared by every style.
     */
    private record NozzleParts(ModelResourceLocation tip, ModelResourceLocation connector) {}

    /**
     * Keys are matched against nozzleStyle(), and any other style string means no nozzle, so
     * visible, render and bakedTip all bail out. Both default styles share one connector and
     * differ only in their tip.
     */
    private static final Map<String, NozzleParts> STYLES = Map.of(
            "default_A", new NozzleParts(DEFAULT_1A, DEFAULT_2),
            "default_B", new NozzleParts(DEFAULT_1B, DEFAULT_2),
            "synaxis", new NozzleParts(SYNAXIS_1, SYNAXIS_2));

    private ThrustCoreNozzleRenderer() {
    }

    /**
     * Standalone locations are not tied to a block state, so registerModels must list each one for
     * it to be baked.
     */
    private static ModelResourceLocation model(String part) {
        return ModelResourceLocation.standalone(
                ControlEngineering.id("block/thrust_core_nozzle/" + part));
    }

    public static void registerGeometryLoader(ModelEvent.RegisterGeometryLoaders event) {
        // Model files naming this loader id are built by ThrustCoreNozzleTip.LOADER. Only such
        // models become BakedTip, which renderTip and bakedTip test for.
        event.register(ControlEngineering.id("nozzle_tip"), ThrustCoreNozzleTip.LOADER);
    }

    public static void registerModels(ModelEvent.RegisterAdditional event) {
        event.register(DEFAULT_1A);
        event.register(DEFAULT_1B);
        event.register(DEFAULT_2);
        event.register(SYNAXIS_1);
        event.register(SYNAXIS_2);
        event.register(BALL);
    }

    /** Rebaked models invalidate the cached casing geometry. */
    public static void modelsBaked() {
        ThrustCoreCasingRenderer.clearCache();
    }

    static boolean visible(ThrustCoreBlockEntity be) {
        return STYLES.containsKey(be.nozzleStyle());
    }

    /**
     * Render the casing at the joint, then the rotated body parts and the glow overlay.
     */
    static void render(ThrustCoreBlockEntity be, float partialTick, PoseStack pose,
            MultiBufferSource buffers, int light, int overlay) {
        NozzleParts parts = STYLES.get(be.nozzleStyle());
        if (parts == null) return;
        // Each push is paired with a pop in a finally block, so the caller's pose stack stays
        // balanced even if a model render throws.
        pose.pushPose();
        try {
            // moveToJoint returns the body rotation without applying it, so the casing can be
            // drawn at the joint before the rotation goes on.
            Quaternionf body = ThrustCoreNozzlePose.moveToJoint(be, partialTick, pose);
            pose.pushPose();
            try {
                // Baked models span 0 to 1 from the block corner, so this shift centers the casing
                // on the joint.
                pose.translate(-0.5, -0.5, -0.5);
                ThrustCoreCasingRenderer.render(be, pose, buffers, light, overlay);
            } finally {
                pose.popPose();
            }
            // Only the body parts rotate; the casing above stays unrotated.
            pose.mulPose(body);
            pose.translate(-0.5, -0.5, -0.5);
            // One cutout buffer on the block atlas serves the tip, connector and ball, since their
            // sprites come from that atlas.
            VertexConsumer consumer = buffers.getBuffer(RenderType.entityCutout(TextureAtlas.LOCATION_BLOCKS));
            // Uses the same step computation as flameContour, so for a given progress the drawn
            // tip and the flame contour match.
            int contraction = ThrustCoreNozzleTip.contractionStep(
                    be.animatedNozzleProgress(partialTick));
            renderTip(parts.tip(), contraction, pose, consumer, light, overlay);
            renderPart(parts.connector(), pose, consumer, light, overlay);
            pose.pushPose();
            try {
                // Combined with the earlier -0.5 shift, this places the ball's origin at (0, -0.5,
                // 0) from the joint in the rotated frame.
                pose.translate(0.5, 0.0, 0.5);
                renderPart(BALL, pose, consumer, light, overlay);
            } finally {
                pose.popPose();
            }
            // The glow plates are drawn in this same rotated, corner-origin frame, so their 5/32
            // to 27/32 extent is measured in body model units.
            ThrustCoreNozzleGlowRenderer.render(pose, buffers,
                    be.animatedNozzleGlow(partialTick), be.animatedNozzleRing(partialTick));
        } finally {
            pose.popPose();
        }
    }

    /** Baked tip of the active style, or {@code null} for styles without one. */
    static ThrustCoreNozzleTip.BakedTip bakedTip(ThrustCoreBlockEntity be) {
        // Returns null both for unknown styles and for a tip model not built by the nozzle_tip
        // loader.
        NozzleParts parts = STYLES.get(be.nozzleStyle());
        if (parts == null) return null;
        BakedModel model = Minecraft.getInstance().getModelManager().getModel(parts.tip());
        return model instanceof ThrustCoreNozzleTip.BakedTip tip ? tip : null;
    }

    /**
     * Move {@code pose} to the flame base of the rotated tip and return its contour;
     * when there is no contour, {@code pose} is left unchanged.
     */
    static ThrustCoreFlameContour moveToFlameBase(ThrustCoreBlockEntity be, float partialTick,
            PoseStack pose, ThrustCoreNozzleTip.BakedTip tip) {
        ThrustCoreFlameContour contour = flameContour(be, partialTick, tip);
        // With no contour, the joint move is skipped entirely. The method pushes nothing, so the
        // caller owns the push and pop around it.
        if (contour != null) {
            Quaternionf body = ThrustCoreNozzlePose.moveToJoint(be, partialTick, pose);
            pose.mulPose(body);
            // Unlike render, no -0.5 corner shift is applied. The flame base sits on the joint
            // axis at OUTLET_Z, the same depth ThrustCoreNozzlePose.sample uses for mounted cores.
            pose.translate(0.0, 0.0, ThrustCoreNozzleGeometry.OUTLET_Z);
        }
        return contour;
    }

    /** Flame contour of the tip at its current contraction step. */
    static ThrustCoreFlameContour flameContour(ThrustCoreBlockEntity be, float partialTick,
            ThrustCoreNozzleTip.BakedTip tip) {
        // A null tip, which bakedTip returns for unknown styles, yields no contour.
        if (tip == null) return null;
        int contraction = ThrustCoreNozzleTip.contractionStep(
                be.animatedNozzleProgress(partialTick));
        return tip.flameContour(contraction);
    }

    private static void renderTip(ModelResourceLocation part, int contraction, PoseStack pose,
            VertexConsumer consumer, int light, int overlay) {
        BakedModel model = Minecraft.getInstance().getModelManager().getModel(part);
        // Step 0, or a model that is not a BakedTip, falls back to drawing the plain baked model.
        if (contraction > 0 && model instanceof ThrustCoreNozzleTip.BakedTip tip) {
            tip.renderContraction(pose, consumer, contraction, light, overlay);
            return;
        }
        renderModel(model, pose, consumer, light, overlay);
    }

    private static void renderPart(ModelResourceLocation part, PoseStack pose,
            VertexConsumer consumer, int light, int overlay) {
        renderModel(Minecraft.getInstance().getModelManager().getModel(part), pose, consumer,
                light, overlay);
    }

    private static void renderModel(BakedModel model, PoseStack pose, VertexConsumer consumer,
            int light, int overlay) {
        // Drawn without a block state or render type, with white color multipliers and empty model
        // data.
        Minecraft.getInstance().getBlockRenderer().getModelRenderer().renderModel(
                pose.last(), consumer, null, model, 1.0F, 1.0F, 1.0F, light, overlay,
                ModelData.EMPTY, null);
    }
}
