/*
 * Draws the visible support of a pan-tilt bearing block entity as two separately posed baked
 * models: a moving part, which has a cannon variant, and a pitch part. render turns the attached
 * contraption payload into yaw, pitch and offsets and asks CncBearingHeadGeometry for one
 * transform per part. renderPart applies that transform on the pose stack and draws the model with
 * light from one shared PanTiltBearingLighting. getRenderBoundingBox builds on the same basis and
 * offsets, and shouldRender culls by distance to that box.
 */
package com.prirazo.controlengineering.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.prirazo.controlengineering.block.CncBearingBlockEntity;
import com.prirazo.controlengineering.component.cncbearing.CncBearingGeometry;
import com.prirazo.controlengineering.component.cncbearing.CncBearingHeadGeometry;
import com.prirazo.controlengineering.component.cncbearing.CncBearingOffsets;
import com.prirazo.controlengineering.integration.create.CncBearingPayload;
import com.prirazo.controlengineering.integration.synaxis.client.BodyRenderAccess;
import com.verr1.synaxis.foundation.physics.render.PhysicsRenderView;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.joml.Matrix4dc;
import org.joml.Matrix4f;

public final class PanTiltBearingRenderer implements BlockEntityRenderer<CncBearingBlockEntity> {

    /**
     * renderPart looks up standalone models by these locations, so registerModels must add all
     * three before they can be drawn.
     */
    private static final ModelResourceLocation MOVING = ModelResourceLocation.standalone(
        ResourceLocation.fromNamespaceAndPath(
            "control_engineering",
            "block/pan_tilt_bearing_moving"
        )
    );
    private static final ModelResourceLocation CANNON_MOVING = ModelResourceLocation.standalone(
        ResourceLocation.fromNamespaceAndPath(
            "control_engineering",
            "block/pan_tilt_bearing_moving_cannon"
        )
    );
    private static final ModelResourceLocation PITCH = ModelResourceLocation.standalone(
        ResourceLocation.fromNamespaceAndPath(
            "control_engineering",
            "block/pan_tilt_bearing_pitch"
        )
    );

    /**
     * One lighting helper per renderer instance, used for both parts of every bearing this
     * renderer draws.
     */
    private final PanTiltBearingLighting lighting = new PanTiltBearingLighting();

    public PanTiltBearingRenderer(BlockEntityRendererProvider.Context ignored) {}

    /**
     * Must run during model registration; these three locations are the only models renderPart
     * fetches.
     */
    public static void registerModels(ModelEvent.RegisterAdditional event) {
        event.register(MOVING);
        event.register(CANNON_MOVING);
        event.register(PITCH);
    }

    @Override
    public void render(
        CncBearingBlockEntity blockEntity,
        float partialTick,
        PoseStack poseStack,
        MultiBufferSource bufferSource,
        int packedLight,
        int packedOverlay
    ) {
        if (blockEntity.hideSupport()) {
            return;
        }

        // yawDegrees and pitchDegrees always receive a value in 0..1: for example 1.3 becomes 1,
        // and NaN or an infinity becomes 0.
        float interpolation = Float.isFinite(partialTick)
            ? Math.clamp(partialTick, 0.0f, 1.0f)
            : 0.0f;
        CncBearingGeometry.Basis basis = basis(blockEntity);
        CncBearingPayload payload = blockEntity.attachedContraption().orElse(null);
        // Without an attached contraption the head is drawn at zero yaw and zero pitch.
        double yawDegrees = payload == null ? 0.0 : payload.yawDegrees(interpolation);
        double pitchDegrees = payload == null ? 0.0 : payload.pitchDegrees(interpolation);
        boolean supportFollowsStructure = blockEntity.supportFollowsStructure();
        // Offsets apply only when a contraption is attached and the support follows the structure,
        // which is the same choice getRenderBoundingBox makes; otherwise ZERO is used.
        CncBearingOffsets offsets = payload == null || !supportFollowsStructure
            ? CncBearingOffsets.ZERO
            : payload.offsets();
        // A body view marked as ground gives no transform, and so does no view at all; the
        // resulting null goes to the lighting helper for both parts.
        Matrix4dc bodyTransform = BodyRenderAccess.read(blockEntity, interpolation)
            .filter(view -> !view.ground())
            .map(PhysicsRenderView::modelToWorld)
            .orElse(null);

        // Both parts get the same basis, angles, offsets and body transform; only the geometry
        // call differs between them.
        renderPart(
            blockEntity, poseStack, bufferSource, packedLight, packedOverlay,
            blockEntity.cannonMode()
                ? CANNON_MOVING
                : MOVING,
            CncBearingHeadGeometry.supportTransform(basis, yawDegrees, pitchDegrees, offsets, supportFollowsStructure),
            bodyTransform
        );
        renderPart(
            blockEntity, poseStack, bufferSource, packedLight, packedOverlay,
            PITCH, CncBearingHeadGeometry.supportPitchTransform(basis, yawDegrees, pitchDegrees, offsets, supportFollowsStructure),
            bodyTransform
        );
    }

    private void renderPart(
        CncBearingBlockEntity blockEntity,
        PoseStack poseStack,
        MultiBufferSource bufferSource,
        int packedLight,
        int packedOverlay,
        ModelResourceLocation modelLocation,
        CncBearingHeadGeometry.Transform headTransform,
        Matrix4dc bodyTransform
    ) {
        Minecraft minecraft = Minecraft.getInstance();
        BakedModel model = minecraft.getModelManager().getModel(modelLocation);
        // Light is computed from this part's model and both transforms, with the block's
        // packedLight passed in as well, so the two parts may get different light values.
        int light = lighting.packedLight(
            blockEntity.getLevel(),
            blockEntity.getBlockPos(),
            modelLocation,
            model,
            headTransform,
            bodyTransform,
            packedLight
        );
        // The push/pop pair keeps this part's transform from leaking into the next part or into
        // the caller's pose.
        poseStack.pushPose();
        applyTransform(poseStack, headTransform);
        RenderType renderType = RenderType.entityCutout(TextureAtlas.LOCATION_BLOCKS);
        // A tint of 1, 1, 1 leaves the quad colours unchanged; the model is drawn with a null
        // block state and empty model data.
        minecraft.getBlockRenderer().getModelRenderer().renderModel(
            poseStack.last(),
            bufferSource.getBuffer(renderType),
            null,
            model,
            1.0f,
            1.0f,
            1.0f,
            light,
            packedOverlay,
            ModelData.EMPTY,
            null
        );
        poseStack.popPose();
    }

    /**
     * JOML's Matrix4f constructor takes its values column by column, so each group of four is one
     * column: the rotation's xx, xy and xz entries form the first row and the translation fills
     * the fourth column. The double components are narrowed to float here.
     */
    private static void applyTransform(PoseStack poseStack, CncBearingHeadGeometry.Transform transform) {
        CncBearingGeometry.Rotation rotation = transform.rotation();
        CncBearingGeometry.Vector position = transform.translation();
        poseStack.mulPose(new Matrix4f(
            (float) rotation.xx(), (float) rotation.yx(), (float) rotation.zx(), 0.0f,
            (float) rotation.xy(), (float) rotation.yy(), (float) rotation.zy(), 0.0f,
            (float) rotation.xz(), (float) rotation.yz(), (float) rotation.zz(), 0.0f,
            (float) position.x(), (float) position.y(), (float) position.z(), 1.0f
        ));
    }

    /**
     * The facing's unit step (NORTH gives 0, 0, -1) and the block's roll set the orientation that
     * every transform and the bounds are built from.
     */
    private static CncBearingGeometry.Basis basis(CncBearingBlockEntity blockEntity) {
        Direction facing = blockEntity.getDirection();
        return CncBearingGeometry.basis(
            facing.getStepX(),
            facing.getStepY(),
            facing.getStepZ(),
            blockEntity.roll()
        );
    }

    /**
     * Bounds are returned relative to the block and shifted by its position: a block at (10, 64,
     * -3) with a relative minimum of (-1, 0, -1) gets a box starting at (9, 64, -4). The
     * contraption is read only when the support is shown and follows the structure.
     */
    @Override
    public AABB getRenderBoundingBox(CncBearingBlockEntity blockEntity) {
        boolean hideSupport = blockEntity.hideSupport();
        boolean supportFollowsStructure = blockEntity.supportFollowsStructure();
        CncBearingPayload payload = hideSupport || !supportFollowsStructure
            ? null
            : blockEntity.attachedContraption().orElse(null);
        CncBearingOffsets offsets = payload == null ? CncBearingOffsets.ZERO : payload.offsets();
        var bounds = CncBearingHeadGeometry.renderBounds(basis(blockEntity), hideSupport, supportFollowsStructure, offsets);
        return new AABB(
            blockEntity.getBlockPos().getX() + bounds.min().x(),
            blockEntity.getBlockPos().getY() + bounds.min().y(),
            blockEntity.getBlockPos().getZ() + bounds.min().z(),
            blockEntity.getBlockPos().getX() + bounds.max().x(),
            blockEntity.getBlockPos().getY() + bounds.max().y(),
            blockEntity.getBlockPos().getZ() + bounds.max().z()
        );
    }

    @Override
    public boolean shouldRenderOffScreen(CncBearingBlockEntity blockEntity) {
        // Off-screen rendering is requested only while the support is shown; a hidden support has
        // nothing to draw.
        return !blockEntity.hideSupport();
    }

    @Override
    public boolean shouldRender(CncBearingBlockEntity blockEntity, Vec3 cameraPos) {
        // Comparing squared values avoids a square root: with the 128-block view distance the
        // box's nearest point must lie closer than 16384 squared blocks, so a large box stays
        // drawn while any part of it is in range.
        return getRenderBoundingBox(blockEntity).distanceToSqr(cameraPos)
            < (double) getViewDistance() * getViewDistance();
    }

    /**
     * Read twice by shouldRender; the returned value is the cut-off radius in blocks.
     */
    public int getViewDistance() {
        return 128;
    }
}
