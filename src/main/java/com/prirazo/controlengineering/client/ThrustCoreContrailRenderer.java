/*
 * Receives contrail packets, keeps one ThrustCoreContrailMesh per run id, and draws the meshes
 * every frame with a custom translucent render type. accept feeds points into the meshes and
 * records the server tick. clientTick advances a local tick counter, which renderTime combines
 * with that server tick to run PLAYBACK_DELAY_TICKS behind, and it also expires old points. render
 * draws at AFTER_PARTICLES; with a shader pack it instead captures matrices and fog there and
 * replays them at AFTER_LEVEL. All state is static, and clear resets it when the level changes or
 * unloads or the player logs out.
 */
package com.prirazo.controlengineering.client;

import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;
import com.prirazo.controlengineering.ControlEngineering;
import com.prirazo.controlengineering.integration.iris.client.IrisThrustCoreBridge;
import com.prirazo.controlengineering.network.ThrustCoreContrailPayload;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.event.level.LevelEvent;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;

@EventBusSubscriber(modid = "control_engineering", value = Dist.CLIENT)
public final class ThrustCoreContrailRenderer {
    /**
     * Number of trails kept at once; accept drops the least recently used trails beyond this.
     */
    private static final int MAX_CACHED_RUNS = 64;
    // Upper bound on the quads drawn per frame across all trails.
    private static final int MAX_QUADS = 4096;
    /**
     * Render time trails the latest server tick by this many ticks, so points slightly ahead of it
     * have already arrived as interpolation targets.
     */
    private static final int PLAYBACK_DELAY_TICKS = 6;
    /**
     * Access-ordered, so get in accept marks a trail as recent and the first key is always the
     * least recently used.
     */
    private static final Map<Long, Trail> TRAILS = new LinkedHashMap<>(MAX_CACHED_RUNS, 0.75f, true);
    private static long localTick;
    /**
     * Local and server tick at the last accepted packet; a serverTickAtPacket of -1 means no
     * packet has arrived yet.
     */
    private static long localTickAtPacket;
    private static long serverTickAtPacket = -1;
    private static double lastRenderTime = Double.NEGATIVE_INFINITY;
    private static ClientLevel level;
    private static ShaderInstance shader;
    // With a shader pack active, drawing is deferred from AFTER_PARTICLES to AFTER_LEVEL.
    private static WorldDraw pendingDraw;

    private ThrustCoreContrailRenderer() {}

    /**
     * Nested holder, so the render type and buffer are created through class initialization the
     * first time drawTrails uses them.
     */
    private static final class Material {
        /**
         * Quads with position, texture and colour. Blending is translucent with a depth test but
         * colour-only writes, so trails never occlude through depth. Face culling is off because
         * ribbons are seen from both sides. The shader is read through a supplier, so whatever
         * registerShader loaded is used at draw time.
         */
        private static final RenderType TYPE = RenderType.create(
                "thrust_core_contrail",
                DefaultVertexFormat.POSITION_TEX_COLOR,
                VertexFormat.Mode.QUADS,
                32 * 1024,
                false,
                true,
                RenderType.CompositeState.builder()
                        .setShaderState(new RenderStateShard.ShaderStateShard(() -> shader))
                        .setTextureState(new RenderStateShard.TextureStateShard(
                                ControlEngineering.id("textures/effect/thrust_core_contrail.png"),
                                true,
                                false
                        ))
                        .setTransparencyState(RenderStateShard.TRANSLUCENT_TRANSPARENCY)
                        .setDepthTestState(RenderStateShard.LEQUAL_DEPTH_TEST)
                        .setWriteMaskState(RenderStateShard.COLOR_WRITE)
                        .setCullState(RenderStateShard.NO_CULL)
                        .createCompositeState(false)
        );
        /**
         * Separate immediate buffer source, flushed by endBatch in drawTrails.
         */
        private static final MultiBufferSource.BufferSource BUFFERS = MultiBufferSource.immediate(new ByteBufferBuilder(32 * 1024));
    }

    /**
     * The callback stores the loaded shader, and render draws nothing while shader is still null.
     */
    public static void registerShader(RegisterShadersEvent event) throws IOException {
        event.registerShader(
                new ShaderInstance(
                        event.getResourceProvider(),
                        ControlEngineering.id("thrust_core_contrail"),
                        DefaultVertexFormat.POSITION_TEX_COLOR
                ),
                loaded -> shader = loaded
        );
    }

    /**
     * Camera, time, matrices and fog captured at AFTER_PARTICLES. The matrices and fog colour are
     * copies because the live values can change before AFTER_LEVEL.
     */
    private record WorldDraw(
            Vec3 camera,
            Frustum frustum,
            double time,
            Matrix4f modelView,
            Matrix4f projection,
            VertexSorting sorting,
            float fogStart,
            float fogEnd,
            FogShape fogShape,
            float[] fogColor
    ) {
    }

    /**
     * lastPoint is the newest bornTick fed to the mesh, so points repeated in later packets are
     * skipped; the run id also seeds the mesh.
     */
    private static final class Trail {
        private final ThrustCoreContrailMesh mesh;
        private long lastPoint = Long.MIN_VALUE;

        private Trail(long id) {
            mesh = new ThrustCoreContrailMesh(id);
        }
    }

    public static void accept(ThrustCoreContrailPayload payload) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel currentLevel = minecraft.level;
        if (currentLevel == null || !currentLevel.dimension().equals(payload.dimension())) {
            return;
        }
        if (currentLevel != level) {
            clear();
            level = currentLevel;
        }
        // Packets older than the last accepted one are ignored, while a packet with an equal tick
        // is still processed.
        if (payload.serverTick() < serverTickAtPacket) {
            return;
        }
        serverTickAtPacket = payload.serverTick();
        localTickAtPacket = localTick;

        for (ThrustCoreContrailPayload.Run packetRun : payload.runs()) {
            Trail trail = TRAILS.get(packetRun.runId());
            // A snapshot replaces any existing trail with a fresh mesh, and an unknown run without
            // points creates nothing.
            if (trail == null || packetRun.snapshot()) {
                if (packetRun.points().isEmpty()) {
                    continue;
                }
                trail = new Trail(packetRun.runId());
                TRAILS.put(packetRun.runId(), trail);
            }
            for (ThrustCoreContrailPayload.Point point : packetRun.points()) {
                if (point.bornTick() <= trail.lastPoint) {
                    continue;
                }
                trail.mesh.sample(
                        point.x(), point.y(), point.z(), point.bornTick(), point.length(),
                        point.initialRadius()
                );
                trail.lastPoint = point.bornTick();
            }
            // A stopped run breaks the mesh, so later points with the same id start a separate
            // strip.
            if (packetRun.stopped()) {
                trail.mesh.breakTrail();
            }
        }

        // Removes the least recently accessed trails until at most MAX_CACHED_RUNS remain.
        while (TRAILS.size() > MAX_CACHED_RUNS) {
            var iterator = TRAILS.keySet().iterator();
            iterator.next();
            iterator.remove();
        }
    }

    @SubscribeEvent
    public static void clientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level != level) {
            clear();
            level = minecraft.level;
        }
        if (level == null || minecraft.isPaused() || serverTickAtPacket < 0) {
            return;
        }
        localTick++;
        double now = renderTime(0f);
        var iterator = TRAILS.values().iterator();
        while (iterator.hasNext()) {
            Trail trail = iterator.next();
            trail.mesh.expire(now);
            if (trail.mesh.isEmpty()) {
                iterator.remove();
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void render(RenderLevelStageEvent event) {
        RenderLevelStageEvent.Stage stage = event.getStage();
        if (stage != RenderLevelStageEvent.Stage.AFTER_PARTICLES && stage != RenderLevelStageEvent.Stage.AFTER_LEVEL) {
            return;
        }
        // Nothing is drawn during the shader pack's shadow pass.
        if (IrisThrustCoreBridge.shadowPass()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        // pendingDraw is consumed on every call, so a capture is replayed at most once.
        WorldDraw draw = pendingDraw;
        pendingDraw = null;
        if (shader == null || TRAILS.isEmpty() || minecraft.level != level) {
            return;
        }
        if (stage == RenderLevelStageEvent.Stage.AFTER_LEVEL) {
            if (draw != null) {
                drawAfterComposition(minecraft, draw);
            }
            return;
        }

        Vec3 camera = event.getCamera().getPosition();
        Frustum frustum = event.getFrustum();
        // Render time never moves backwards between frames.
        double now = renderTime(event.getPartialTick().getGameTimeDeltaPartialTick(false));
        lastRenderTime = now;
        // With a shader pack, drawing waits for AFTER_LEVEL and uses the state captured here.
        if (IrisThrustCoreBridge.shaderPackInUse()) {
            pendingDraw = new WorldDraw(
                    camera,
                    frustum,
                    now,
                    new Matrix4f(RenderSystem.getModelViewMatrix()),
                    new Matrix4f(RenderSystem.getProjectionMatrix()),
                    RenderSystem.getVertexSorting(),
                    RenderSystem.getShaderFogStart(),
                    RenderSystem.getShaderFogEnd(),
                    RenderSystem.getShaderFogShape(),
                    RenderSystem.getShaderFogColor().clone()
            );
        } else {
            drawTrails(camera, frustum, now);
        }
    }

    /**
     * Saves the current fog and shader colour, binds the main target with all colour channels, and
     * applies the captured projection, fog and model-view before drawing. The finally blocks pop
     * the model-view and restore the saved fog and colour even if drawing throws.
     */
    private static void drawAfterComposition(Minecraft minecraft, WorldDraw draw) {
        Matrix4fStack modelView = RenderSystem.getModelViewStack();
        float fogStart = RenderSystem.getShaderFogStart();
        float fogEnd = RenderSystem.getShaderFogEnd();
        FogShape fogShape = RenderSystem.getShaderFogShape();
        float[] fogColor = RenderSystem.getShaderFogColor().clone();
        float[] shaderColor = RenderSystem.getShaderColor().clone();
        try (AfterburnerRenderState ignored = AfterburnerRenderState.capture()) {
            minecraft.getMainRenderTarget().bindWrite(true);
            RenderSystem.colorMask(true, true, true, true);
            RenderSystem.setProjectionMatrix(draw.projection(), draw.sorting());
            RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
            RenderSystem.setShaderFogStart(draw.fogStart());
            RenderSystem.setShaderFogEnd(draw.fogEnd());
            RenderSystem.setShaderFogShape(draw.fogShape());
            float[] worldFogColor = draw.fogColor();
            RenderSystem.setShaderFogColor(
                    worldFogColor[0], worldFogColor[1], worldFogColor[2], worldFogColor[3]
            );
            modelView.pushMatrix();
            try {
                modelView.set(draw.modelView());
                RenderSystem.applyModelViewMatrix();
                drawTrails(draw.camera(), draw.frustum(), draw.time());
            } finally {
                modelView.popMatrix();
                RenderSystem.applyModelViewMatrix();
            }
        } finally {
            RenderSystem.setShaderColor(
                    shaderColor[0], shaderColor[1], shaderColor[2], shaderColor[3]
            );
            RenderSystem.setShaderFogStart(fogStart);
            RenderSystem.setShaderFogEnd(fogEnd);
            RenderSystem.setShaderFogShape(fogShape);
            RenderSystem.setShaderFogColor(
                    fogColor[0], fogColor[1], fogColor[2], fogColor[3]
            );
        }
    }

    /**
     * Shares MAX_QUADS among trails in map order, with each mesh taking at most what is left;
     * endBatch in finally flushes the batch even when an exception is thrown.
     */
    private static void drawTrails(Vec3 camera, Frustum frustum, double now) {
        int remaining = MAX_QUADS;
        VertexConsumer vertices = Material.BUFFERS.getBuffer(Material.TYPE);
        try {
            for (Trail trail : TRAILS.values()) {
                remaining -= trail.mesh.draw(vertices, camera, frustum, now, remaining);
                if (remaining == 0) {
                    break;
                }
            }
        } finally {
            Material.BUFFERS.endBatch(Material.TYPE);
        }
    }

    @SubscribeEvent
    public static void levelUnloaded(LevelEvent.Unload event) {
        // Clears only if the unloaded level is the one being tracked.
        if (event.getLevel() == level) {
            clear();
        }
    }

    @SubscribeEvent
    public static void loggedOut(ClientPlayerNetworkEvent.LoggingOut event) {
        clear();
    }

    /**
     * For a packet at server tick 1000, with 3 local ticks since and partial 0.25, this gives 1000
     * + 3 - 6 + 0.25 = 997.25.
     */
    private static double renderTime(float partialTick) {
        double estimated = (double) (serverTickAtPacket + (localTick - localTickAtPacket) - PLAYBACK_DELAY_TICKS) + partialTick;
        return Math.max(lastRenderTime, estimated);
    }

    /**
     * Setting serverTickAtPacket to -1 stops clientTick until the next packet, and setting
     * lastRenderTime to negative infinity lets render time start fresh.
     */
    private static void clear() {
        TRAILS.clear();
        pendingDraw = null;
        level = null;
        localTick = 0;
        localTickAtPacket = 0;
        serverTickAtPacket = -1;
        lastRenderTime = Double.NEGATIVE_INFINITY;
    }
}
