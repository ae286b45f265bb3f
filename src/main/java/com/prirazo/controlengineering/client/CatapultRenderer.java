/*
 * Draws a catapult block entity from three separately registered baked models: a rear piece, a
 * middle rail stretched along the launch direction, and a front piece pushed out by the visual
 * extension. The whole assembly turns about the block centre by the facing and, when the guide is
 * shown, by the horizontal angle; both values come from CatapultVisualGeometry. Each piece gets
 * its own light, sampled at a point along the rail. When the block sits on a non-ground body, the
 * body's model-to-world matrix is consulted as well.
 */
package com.prirazo.controlengineering.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.prirazo.controlengineering.block.CatapultBlock;
import com.prirazo.controlengineering.block.CatapultBlockEntity;
import com.prirazo.controlengineering.integration.synaxis.client.BodyRenderAccess;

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

public final class CatapultRenderer implements BlockEntityRenderer<CatapultBlockEntity> {
	private static final ModelResourceLocation REAR = model("cube1");
	private static final ModelResourceLocation MIDDLE = model("cube2");
	private static final ModelResourceLocation FRONT = model("cube3");

	public CatapultRenderer(BlockEntityRendererProvider.Context context) {
	}

	private static ModelResourceLocation model(String part) {
		return ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("control_engineering", "block/catapult_" + part));
	}

	/**
	 * Must run during model registration, because renderPart later looks up these same three
	 * locations in the model manager.
	 */
	public static void registerModels(ModelEvent.RegisterAdditional event) {
		event.register(REAR);
		event.register(MIDDLE);
		event.register(FRONT);
	}

	@Override
	public void render(CatapultBlockEntity be, float partialTick, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
		Direction facing = be.getBlockState().getValue(CatapultBlock.FACING);
		double extension = CatapultVisualGeometry.extension(be.visualizeGuide(), be.releaseDistance());
		// Stays null unless a body view exists and is not the ground; while null, packedLight
		// samples only the block-local point.
		Matrix4dc modelToWorld = BodyRenderAccess.read(be, partialTick).filter(view -> !view.ground()).map(view -> view.modelToWorld()).orElse(null);
		// The rear light point sits behind the centre, the middle one halfway out and the front
		// one just past the tip. With extension 4 these are -0.375, 2 and 4.375 blocks along the
		// rail.
		int rearLight = railLight(be, -0.375, modelToWorld, light);
		int middleLight = railLight(be, extension * 0.5, modelToWorld, light);
		int frontLight = railLight(be, extension + 0.375, modelToWorld, light);
		pose.pushPose();
		// Rotates about the block's vertical centre line rather than about its corner.
		pose.translate(0.5, 0.0, 0.5);
		pose.mulPose(Axis.YP.rotationDegrees(CatapultVisualGeometry.rotationDegrees(facing, be.horizontalAngle(), be.visualizeGuide())));
		pose.translate(-0.5, 0.0, -0.5);
		renderPart(REAR, pose, buffers, rearLight, overlay);

		pose.pushPose();
		// Scales about the plane z = 0.75, so that plane stays put while the piece stretches
		// toward -z. An extension of 2 gives a scale of 5.
		pose.translate(0.0, 0.0, 0.75);
		pose.scale(1.0F, 1.0F, CatapultVisualGeometry.middleScale(extension));
		pose.translate(0.0, 0.0, -0.75);
		renderPart(MIDDLE, pose, buffers, middleLight, overlay);
		// The pose is popped before the front piece is drawn, so the stretch does not apply to it.
		pose.popPose();

		// The front piece moves along -z in the rotated frame by the full extension.
		pose.translate(0.0, 0.0, -extension);
		renderPart(FRONT, pose, buffers, frontLight, overlay);
		pose.popPose();
	}

	private static int railLight(CatapultBlockEntity be, double along, Matrix4dc modelToWorld, int fallback) {
		return CatapultVisualGeometry.packedLight(be.getLevel(), CatapultVisualGeometry.lightPoint(be.getBlockPos(), be.getBlockState().getValue(CatapultBlock.FACING), be.horizontalAngle(), be.visualizeGuide(), along), modelToWorld, fallback);
	}

	/**
	 * Draws a baked model with no block state, a white tint and empty model data, using the entity
	 * cutout type on the block atlas.
	 */
	private static void renderPart(ModelResourceLocation part, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
		Minecraft minecraft = Minecraft.getInstance();
		BakedModel model = minecraft.getModelManager().getModel(part);
		var renderType = RenderType.entityCutout(TextureAtlas.LOCATION_BLOCKS);
		minecraft.getBlockRenderer().getModelRenderer().renderModel(pose.last(), buffers.getBuffer(renderType), null, model, 1.0F, 1.0F, 1.0F, light, overlay, ModelData.EMPTY, null);
	}

	@Override
	public boolean shouldRenderOffScreen(CatapultBlockEntity be) {
		// The rail can reach up to 100 blocks beyond its block, so it keeps rendering while the
		// block itself is off screen.
		return true;
	}

	@Override
	public AABB getRenderBoundingBox(CatapultBlockEntity be) {
		return CatapultVisualGeometry.bounds(be.getBlockPos(), be.getBlockState().getValue(CatapultBlock.FACING), be.horizontalAngle(), be.visualizeGuide(), be.releaseDistance());
	}

	@Override
	public boolean shouldRender(CatapultBlockEntity be, Vec3 cameraPos) {
		// Compares the squared distance from the camera to the nearest point of the bounds against
		// 128 squared (16384), so a long rail stays visible while any part of it is near.
		return getRenderBoundingBox(be).distanceToSqr(cameraPos) < (double) getViewDistance() * getViewDistance();
	}

	public int getViewDistance() {
		return 128;
	}
}
