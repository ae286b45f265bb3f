/*
 * Draws a compass on the controller's centre screen: a dial layout rotated by the negated heading,
 * then a fixed overlay at a slightly different depth. The heading is the lectern facing, turned by
 * the orientation from BodyRenderAccess and projected onto the horizontal plane. Both layouts are
 * loaded once when the class initialises, each with a built-in fallback.
 */
package com.prirazo.controlengineering.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.prirazo.controlengineering.blockentity.controller.AbstractFixedControllerBlockEntity;
import com.prirazo.controlengineering.integration.synaxis.client.BodyRenderAccess;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.LecternBlock;

import org.joml.Vector3d;

public final class CompassScreenRenderer {
	/**
	 * The dial and overlay depths differ by 0.005.
	 */
	private static final float SCREEN3_DEPTH = -0.050F;
	private static final float SCREEN4_DEPTH = -0.055F;
	private static final int GREEN = 0xFF02FF00;
	// Rotating compass dial, loaded from a layout file with a built-in fallback.
	private static final ScreenLayout COMPASS = ScreenLayoutJsonLoader.load(
			"/assets/control_engineering/screen_layouts/compass.json",
			CompassScreenRenderer::createCompassFallback);
	// Fixed overlay drawn over the dial.
	private static final ScreenLayout FIXED_OVERLAY = ScreenLayoutJsonLoader.load(
			"/assets/control_engineering/screen_layouts/compassddiui.json",
			() -> ScreenLayout.builder().build());

	private CompassScreenRenderer() {
	}

	public static void render(AbstractFixedControllerBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource buffer) {
		// Both layouts share one debug-quads buffer.
		VertexConsumer consumer = buffer.getBuffer(RenderType.debugQuads());
		float heading = headingRadians(blockEntity, partialTick);
		// Only the dial is rotated; the overlay is always drawn at angle 0.
		ScreenGeometryRenderer.renderCenterScreen(poseStack, -heading, canvas -> COMPASS.render(canvas, consumer, SCREEN3_DEPTH));
		ScreenGeometryRenderer.renderCenterScreen(poseStack, 0.0F, canvas -> FIXED_OVERLAY.render(canvas, consumer, SCREEN4_DEPTH));
	}

	private static float headingRadians(AbstractFixedControllerBlockEntity blockEntity, float partialTick) {
		Direction facing = blockEntity.getBlockState().getValue(LecternBlock.FACING);
		Vector3d forward = new Vector3d(facing.getStepX(), 0.0, facing.getStepZ());
		BodyRenderAccess.orientationOrIdentity(blockEntity, partialTick).transform(forward);
		// When the turned forward is nearly vertical, its squared horizontal length falls below
		// 1e-8 and atan2 would give no meaningful heading, so 0 is returned instead.
		if (forward.x * forward.x + forward.z * forward.z < 1e-8) {
			return 0.0F;
		}
		// Returns zero along +Z. Forward (-1, 0, 0) gives pi/2 and (1, 0, 0) gives -pi/2.
		return (float) Math.atan2(-forward.x, forward.z);
	}

	private static ScreenLayout createCompassFallback() {
		ScreenLayout.Builder layout = ScreenLayout.builder();
		// Draws twelve ticks, one every 30 degrees around (50, 50), each ending at radius 38.637.
		// Every third tick (at 0, 90, 180 and 270 degrees) is long and starts at radius 35; the
		// rest start at 37.637. For example, index 0 runs from (88.637, 50) to (85, 50).
		for (int index = 0; index < 12; index++) {
			double angle = index * Math.PI * 2.0 / 12.0;
			float outerRadius = 38.637F;
			float innerRadius = index % 3 == 0 ? 35.0F : 37.637F;
			layout.line(50.0F + (float) Math.cos(angle) * outerRadius, 50.0F + (float) Math.sin(angle) * outerRadius, 50.0F + (float) Math.cos(angle) * innerRadius, 50.0F + (float) Math.sin(angle) * innerRadius, 1.0F, GREEN);
		}
		return layout.build();
	}
}
