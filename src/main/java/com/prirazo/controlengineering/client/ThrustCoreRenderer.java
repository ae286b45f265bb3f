/*
 * Draws a thrust core block entity in three parts: the body model turned by its facing, the
 * nozzle, and the afterburner flame. Between the AFTER_SKY and AFTER_LEVEL stages, flames are not
 * drawn at once. Each one is queued in PENDING with a copy of its pose matrix and a snapshot of
 * the camera and fog state. At AFTER_LEVEL they are all drawn in one pass through a separate
 * buffer source, with the queued state applied again. The shared static state is reset at each
 * AFTER_SKY, after each flush, on client level unload and on logout. Shadow passes reported by the
 * Iris bridge neither queue nor flush flames.
 */
package com.prirazo.controlengineering.client;

import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexSorting;
import com.prirazo.controlengineering.ControlEngineering;
import com.prirazo.controlengineering.block.ThrustCoreBlock;
import com.prirazo.controlengineering.block.ThrustCoreBlockEntity;
import com.prirazo.controlengineering.client.model.ThrustCoreAfterburnerModel;
import com.prirazo.controlengineering.client.model.ThrustCoreFlameContour;
import com.prirazo.controlengineering.client.model.ThrustCoreModel;
import com.prirazo.controlengineering.integration.iris.client.IrisThrustCoreBridge;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.event.level.LevelEvent;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;

@EventBusSubscriber(modid = "control_engineering", value = Dist.CLIENT)
public final class ThrustCoreRenderer implements BlockEntityRenderer<ThrustCoreBlockEntity> {
    /**
     * Keyed by object identity, so each block entity has at most one queued flame per frame; a
     * second render of the same entity in one frame replaces the earlier entry.
     */
    private static final Map<ThrustCoreBlockEntity, AfterburnerDraw> PENDING = new IdentityHashMap<>();
    /**
     * True only from AFTER_SKY until the AFTER_LEVEL flush; while it is false, render draws flames
     * straight into the caller's buffers.
     */
    private static boolean collecting;
    /**
     * Reused across queued draws while the live state stays the same, so flames drawn under one
     * camera share one instance; drawAfterburners relies on that shared instance to group them
     * into one batch.
     */
    private static DrawContext lastContext;
    private record DrawContext(Matrix4f modelView, Matrix4f projection, VertexSorting sorting,
                               float fogStart, float fogEnd, FogShape fogShape) {
        /**
         * Compares by value against the live RenderSystem state: matrices with equals, fog floats
         * with exact ==, and enums by reference.
         */
        private boolean matchesCurrent() {
            return modelView.equals(RenderSystem.getModelViewMatrix())
                    && projection.equals(RenderSystem.getProjectionMatrix())
                    && sorting == RenderSystem.getVertexSorting()
                    && fogStart == RenderSystem.getShaderFogStart()
                    && fogEnd == RenderSystem.getShaderFogEnd()
                    && fogShape == RenderSystem.getShaderFogShape();
        }

        /**
         * Copies both matrices, so later changes to the live RenderSystem matrices leave the
         * snapshot unchanged.
         */
        private static DrawContext capture() {
            return new DrawContext(new Matrix4f(RenderSystem.getModelViewMatrix()),
                    new Matrix4f(RenderSystem.getProjectionMatrix()), RenderSystem.getVertexSorting(),
                    RenderSystem.getShaderFogStart(), RenderSystem.getShaderFogEnd(), RenderSystem.getShaderFogShape());
        }
    }

    /**
     * Holder class, so the buffer source (1 << 18 = 262144 bytes at first) is only created the
     * first time a flush draws flames.
     */
    private static final class FlameBuffers {
        // Dedicated buffer source used only for the deferred afterburner flames.
        @SuppressWarnings("resource")
        private static final MultiBufferSource.BufferSource SOURCE =
                MultiBufferSource.immediate(new ByteBufferBuilder(1 << 18));
    }

    /**
     * One queued flame: its partial tick, a copy of the block's pose matrix and the camera/fog
     * snapshot to draw it under.
     */
    private record AfterburnerDraw(float partialTick, Matrix4f pose, DrawContext context) {
    }

    public ThrustCoreRenderer(BlockEntityRendererProvider.Context context) {
    }

    /**
     * Drops queued flames, leaves collecting mode and forgets the last snapshot, so nothing
     * carries over into another frame or world.
     */
    private static void clearFrame() {
        PENDING.clear();
        collecting = false;
        lastContext = null;
    }

    @SubscribeEvent
    public static void levelUnloaded(LevelEvent.Unload event) {
        // Server-side level unloads are ignored; only a client level holds queued draws.
        if (event.getLevel() instanceof ClientLevel) {
            clearFrame();
        }
    }

    @SubscribeEvent
    public static void loggedOut(ClientPlayerNetworkEvent.LoggingOut event) {
        clearFrame();
    }

    @Override
    public void render(ThrustCoreBlockEntity be, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        // Turns about the block center (translate in, rotate by facing, translate back), so the
        // model turns in place instead of around a corner.
        pose.pushPose();
        pose.translate(0.5, 0.5, 0.5);
        pose.mulPose(be.getBlockState().getValue(ThrustCoreBlock.FACING).getRotation());
        pose.translate(-0.5, -0.5, -0.5);
        // A hidden body still lets the nozzle and the flame draw below.
        if (!be.hideBody()) {
            ThrustCoreModel.render(pose, buffers, light, overlay,
                    ThrustCoreVisualGeometry.coreRotation(be.getBlockState().getValue(ThrustCoreBlock.FACING),
                            be.animatedHorizontalAngle(partialTick), be.animatedVerticalAngle(partialTick)),
                    be.hasConsumableForDisplay());
        }
        // Popped before the nozzle call, so the nozzle renderer gets the unrotated block pose.
        pose.popPose();
        ThrustCoreNozzleRenderer.render(be, partialTick, pose, buffers, light, overlay);

        // A flame needs a ready render type, a visibility above zero at this partial tick, and a
        // pass that is not a shadow pass.
        if (ThrustCoreRenderTypes.afterburnerReady()
                && be.animatedAfterburner(partialTick) > 0.0 && !IrisThrustCoreBridge.shadowPass()) {
            if (collecting) {
                // A new snapshot is taken only when the live state differs from the last one, e.g.
                // three flames in one camera pass share a single DrawContext.
                if (lastContext == null || !lastContext.matchesCurrent()) {
                    lastContext = DrawContext.capture();
                }
                // The matrix is copied so later changes to the pose stack leave the queued matrix
                // unchanged.
                PENDING.put(be, new AfterburnerDraw(
                        partialTick, new Matrix4f(pose.last().pose()), lastContext));
            } else {
                renderAfterburner(be, partialTick, pose, buffers);
            }
        }
    }

    private static void renderAfterburner(ThrustCoreBlockEntity be, float partialTick, PoseStack pose,
                                          MultiBufferSource buffers) {
        // The finally pops this push on every path, including the early return for the square
        // flame and any exception.
        pose.pushPose();
        try {
            ThrustCoreNozzleTip.BakedTip tip = ThrustCoreNozzleRenderer.bakedTip(be);
            ThrustCoreFlameContour contour =
                    ThrustCoreNozzleRenderer.moveToFlameBase(be, partialTick, pose, tip);
            VertexConsumer vertices = buffers.getBuffer(ThrustCoreRenderTypes.afterburner());
            // Animation time in ticks, e.g. game time 1200 with partial tick 0.25 gives 1200.25;
            // it stays at 0 plus the partial tick without a level.
            double time = (double) (be.getLevel() == null ? 0L : be.getLevel().getGameTime()) + partialTick;
            // Seeding from the block position gives each core its own flame pattern, which stays
            // the same from frame to frame.
            long seed = be.getBlockPos().asLong();
            double visibility = be.animatedAfterburner(partialTick);
            if (contour != null) {
                ThrustCoreAfterburnerModel.renderFitted(pose, vertices, contour, visibility,
                        be.afterburnerStretchX(), be.afterburnerStretchY(), be.afterburnerStretch(),
                        time, seed, be.afterburnerColor(), be.afterburnerInterior(), 1.0);
            } else {
                ThrustCoreNozzlePose.moveToFallback(be, partialTick, pose);
                // Without a visible nozzle a square flame is drawn; otherwise the nozzle-shaped
                // flame uses the nozzle progress and the tip's rim scale, or 1.0 with no tip.
                if (!ThrustCoreNozzleRenderer.visible(be)) {
                    ThrustCoreAfterburnerModel.renderSquare(pose, vertices, visibility,
                            be.afterburnerStretchX(), be.afterburnerStretchY(), be.afterburnerStretch(),
                            time, seed, be.afterburnerColor(), be.afterburnerInterior(), 1.0);
                    return;
                }
                ThrustCoreAfterburnerModel.render(pose, vertices, visibility,
                        be.animatedNozzleProgress(partialTick), be.afterburnerStretchX(),
                        be.afterburnerStretchY(), be.afterburnerStretch(), time, seed,
                        be.afterburnerColor(), be.afterburnerInterior(), 1.0,
                        tip == null ? 1.0 : tip.flameRimScale());
            }
        } finally {
            pose.popPose();
        }
    }

    /**
     * LOWEST priority makes this run after other handlers of the same stage.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void renderAfterburners(RenderLevelStageEvent event) {
        RenderLevelStageEvent.Stage stage = event.getStage();
        if ((stage != RenderLevelStageEvent.Stage.AFTER_SKY
                && stage != RenderLevelStageEvent.Stage.AFTER_LEVEL)
                || IrisThrustCoreBridge.shadowPass()) {
            return;
        }
        // AFTER_SKY starts a fresh frame, dropping any entries left by a frame that never reached
        // AFTER_LEVEL, then turns queuing on.
        if (stage == RenderLevelStageEvent.Stage.AFTER_SKY) {
            clearFrame();
            collecting = true;
            return;
        }
        // The queue is cleared even if the flush throws, so a failed frame can't be drawn again.
        try {
            flushAfterburners();
        } finally {
            clearFrame();
        }
    }

    private static void flushAfterburners() {
        // Skips the work when nothing is queued or the render type was turned off, for example by
        // an earlier failure below.
        if (PENDING.isEmpty() || !ThrustCoreRenderTypes.afterburnerReady()) {
            return;
        }
        // The captured render state is closed when the block ends; inside it the main render
        // target is bound for writing and all four color channels are enabled.
        try (AfterburnerRenderState ignored = AfterburnerRenderState.capture()) {
            Minecraft.getInstance().getMainRenderTarget().bindWrite(true);
            RenderSystem.colorMask(true, true, true, true);
            drawAfterburners();
        } catch (RuntimeException | LinkageError error) {
            // After a failure the afterburner stays disabled instead of failing every frame.
            ThrustCoreRenderTypes.disableAfterburner();
            ControlEngineering.LOGGER.warn(
                    "Afterburner rendering disabled until shader reload", error);
        }
    }

    /**
     * Keeps the current fog values and model-view stack, then draws each queued flame; each time
     * the snapshot changes, the open batch is ended first so its vertices are drawn with the state
     * they were queued under.
     */
    private static void drawAfterburners() {
        Matrix4fStack modelView = RenderSystem.getModelViewStack();
        float fogStart = RenderSystem.getShaderFogStart();
        float fogEnd = RenderSystem.getShaderFogEnd();
        FogShape fogShape = RenderSystem.getShaderFogShape();
        MultiBufferSource.BufferSource buffers = FlameBuffers.SOURCE;
        RenderType material = ThrustCoreRenderTypes.afterburner();
        DrawContext currentContext = null;
        modelView.pushMatrix();
        try {
            for (var entry : PENDING.entrySet()) {
                ThrustCoreBlockEntity be = entry.getKey();
                AfterburnerDraw draw = entry.getValue();
                // A flame is skipped if its entity was removed or has faded out by its queued
                // partial tick.
                if (be.isRemoved() || be.animatedAfterburner(draw.partialTick()) <= 0.0) {
                    continue;
                }
                DrawContext context = draw.context();
                // Reference comparison: entries queued under an unchanged camera hold the same
                // instance and go into one batch.
                if (context != currentContext) {
                    if (currentContext != null) {
                        buffers.endBatch(material);
                    }
                    // Restore the camera and fog state captured when this draw was queued.
                    modelView.set(context.modelView());
                    RenderSystem.applyModelViewMatrix();
                    RenderSystem.setProjectionMatrix(context.projection(), context.sorting());
                    RenderSystem.setShaderFogStart(context.fogStart());
                    RenderSystem.setShaderFogEnd(context.fogEnd());
                    RenderSystem.setShaderFogShape(context.fogShape());
                    currentContext = context;
                }
                // A fresh stack seeded with the queued matrix, so renderAfterburner's push and pop
                // work relative to the recorded block pose.
                PoseStack pose = new PoseStack();
                pose.mulPose(draw.pose());
                renderAfterburner(be, draw.partialTick(), pose, buffers);
            }
        } finally {
            // Flush the open batch and restore the render state even if drawing threw.
            try {
                // Only ends a batch if at least one flame was drawn.
                if (currentContext != null) {
                    buffers.endBatch(material);
                }
            } finally {
                // Restores the model-view pushed above and the fog values read at the start of the
                // method.
                modelView.popMatrix();
                RenderSystem.applyModelViewMatrix();
                RenderSystem.setShaderFogStart(fogStart);
                RenderSystem.setShaderFogEnd(fogEnd);
                RenderSystem.setShaderFogShape(fogShape);
            }
        }
    }

    @Override
    public AABB getRenderBoundingBox(ThrustCoreBlockEntity be) {
        return renderBounds(be);
    }

    /**
     * Inflates the block box by the larger of the nozzle radius and the flame radius, times
     * nozzleScale, plus the largest absolute nozzle offset; e.g. radius 1.5, scale 2 and offsets
     * (0.5, -1, 0) give 1.5 * 2 + 1 = 4.
     */
    private static AABB renderBounds(ThrustCoreBlockEntity be) {
        AABB block = new AABB(be.getBlockPos());
        // Checks both partial ticks, so the box also covers a flame that fades in or out within
        // the tick.
        boolean flameVisible = Math.max(be.animatedAfterburner(0.0F),
                be.animatedAfterburner(1.0F)) > 0.0;
        boolean nozzleVisible = ThrustCoreNozzleRenderer.visible(be);
        double radius = nozzleVisible ? ThrustCoreNozzleRenderer.RADIUS : 0.0;
        if (flameVisible) {
            ThrustCoreNozzleTip.BakedTip tip = nozzleVisible
                    ? ThrustCoreNozzleRenderer.bakedTip(be) : null;
            // With a nozzle, the fitted flame radius plus the anchor radius; without one, the
            // radius of the square flame.
            double flameRadius = nozzleVisible
                    ? ThrustCoreAfterburnerModel.boundsRadius(be.afterburnerStretchX(),
                    be.afterburnerStretchY(), be.afterburnerStretch(),
                    tip == null ? 1.0 : tip.flameRimScale()) + ThrustCoreNozzleRenderer.FLAME_ANCHOR_RADIUS
                    : ThrustCoreAfterburnerModel.squareBoundsRadius(
                    be.afterburnerStretchX(), be.afterburnerStretchY(), be.afterburnerStretch());
            radius = Math.max(radius, flameRadius);
        }
        // With no nozzle and no flame, the plain block box is enough.
        if (radius == 0.0) {
            return block;
        }
        double extent = Math.max(Math.abs(be.nozzleOffset(0)), Math.max(Math.abs(be.nozzleOffset(1)),
                Math.abs(be.nozzleOffset(2))));
        return block.inflate(radius * be.nozzleScale() + extent);
    }

    @Override
    public int getViewDistance() {
        return 128;
    }
}
