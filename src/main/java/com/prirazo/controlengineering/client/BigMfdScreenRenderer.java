/*
 * Draws the textured faces of the big multi-function display as flat quads over a console model,
 * either for a placed controller or for an item that shows only the fixed images. Each face is a
 * Screen record holding a part offset, an X-axis tilt and a rectangle in model pixels. renderQuad
 * positions the pose from these and asks a per-face UvMapper for each corner's texture coordinate.
 * Fixed images map their rectangle straight onto the texture, while attitude faces rotate the
 * sample by the aircraft's roll and slide it by its pitch, so the texture scrolls like an
 * artificial horizon.
 */
package com.prirazo.controlengineering.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.prirazo.controlengineering.ControlEngineering;
import com.prirazo.controlengineering.blockentity.controller.AbstractFixedControllerBlockEntity;
import com.prirazo.controlengineering.integration.iris.client.IrisThrustCoreBridge;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public final class BigMfdScreenRenderer {
	private static final int STATIC_TEXTURE_SIZE = 60;
	/**
	 * The attitude strip is 61 by 285 texels, and its level-flight centre sits at texel (30, 142).
	 */
	private static final int ATTITUDE_WIDTH = 61;
	private static final int ATTITUDE_HEIGHT = 285;
	private static final double ATTITUDE_CENTER_X = 30.0;
	private static final double ATTITUDE_CENTER_Y = 142.0;
	/**
	 * A face of width w shows w*10/0.65 texels of the attitude strip, which is about 46 texels for
	 * a 3-pixel-wide face.
	 */
	private static final double UI_SCALE = 0.65;
	private static final int FRONT_TEXTURE_SIZE = 61;
	/**
	 * A fixed texel density used for UI6 in place of the 60/width rule that the other fixed images
	 * get.
	 */
	private static final double FRONT_TEXELS_PER_MODEL_PIXEL = 15.384615384615383;
	/**
	 * Converts model pixels to blocks, at 1/16 block per pixel.
	 */
	private static final float MODEL_SCALE = 0.0625F;
	private static final ResourceLocation UI3 = ControlEngineering.id("textures/entity/ui3.png");
	private static final ResourceLocation UI5 = ControlEngineering.id("textures/entity/ui5.png");
	private static final ResourceLocation UI6 = ControlEngineering.id("textures/entity/ui6.png");
	private static final ResourceLocation UI7 = ControlEngineering.id("textures/entity/ui7.png");
	private static final ResourceLocation UI8 = ControlEngineering.id("textures/entity/ui8.png");
	private static final ResourceLocation UI9 = ControlEngineering.id("textures/entity/ui9.png");
	private static final ResourceLocation UI10 = ControlEngineering.id("textures/entity/ui10.png");
	/**
	 * A tilt of about -10 degrees, in radians about X, shared by every console face except
	 * SCREEN7.
	 */
	private static final float CONSOLE_X_ROTATION = -0.1745F;
	/**
	 * Each Screen holds a part offset and rectangle corners in model pixels, plus a tilt in
	 * radians. The _LEFT and _RIGHT twins share an offset and differ only in their X range.
	 */
	private static final Screen SCREEN2_RIGHT = new Screen(17.0F, -13.4445F, 18.572F, CONSOLE_X_ROTATION, -1.5F, -1.5F, 1.5F, 1.5F);
	private static final Screen SCREEN2_LEFT = new Screen(17.0F, -13.4445F, 18.572F, CONSOLE_X_ROTATION, -35.5F, -1.5F, -32.5F, 1.5F);
	private static final Screen SCREEN1_RIGHT = new Screen(17.0F, -13.4384F, 18.6064F, CONSOLE_X_ROTATION, -2.5F, -2.5F, 2.5F, 2.5F);
	private static final Screen SCREEN1_LEFT = new Screen(17.0F, -13.4384F, 18.6064F, CONSOLE_X_ROTATION, -36.5F, -2.5F, -31.5F, 2.5F);
	private static final Screen SCREEN4_RIGHT = new Screen(17.0F, -13.4384F, 18.6064F, CONSOLE_X_ROTATION, -8.5F, -2.5F, -3.5F, 2.5F);
	private static final Screen SCREEN4_LEFT = new Screen(17.0F, -13.4384F, 18.6064F, CONSOLE_X_ROTATION, -30.5F, -2.5F, -25.5F, 2.5F);
	private static final Screen SCREEN5 = new Screen(-0.5F, -12.6248F, 18.9234F, CONSOLE_X_ROTATION, -2.0F, -3.0F, 3.0F, 2.0F);
	private static final Screen SCREEN6 = new Screen(-17.5F, -14.3781F, 19.0361F, CONSOLE_X_ROTATION, 11.0F, 0.0F, 13.0F, 2.0F);
	private static final Screen SCREEN7 = new Screen(-1.0F, -8.0894F, 11.6819F, -1.4443F, -1.5F, -5.5F, 3.5F, -0.5F);

	private BigMfdScreenRenderer() {
	}

	/**
	 * Returns before resolving attitude when nothing would be drawn. The attitude strips are drawn
	 * first, then the fixed images. UI6 covers the same two rectangles as the UI3 strips but at a
	 * more negative depth, which places it further along -Z, the side the quad normal faces.
	 */
	public static void render(AbstractFixedControllerBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource buffer, boolean screensEnabled, boolean attitudeEnabled) {
		if (!screensEnabled && !attitudeEnabled) {
			return;
		}
		AircraftAttitude attitude = AircraftAttitude.resolve(blockEntity, partialTick);
		// Grey level written as the vertex colour: 128 while a shader pack is in use, otherwise
		// 255, which leaves the texture unchanged.
		int brightness = IrisThrustCoreBridge.shaderPackInUse() ? 128 : 255;
		if (screensEnabled) {
			renderAttitude(poseStack, buffer, brightness, UI3, SCREEN2_RIGHT, -0.030F, attitude);
			renderAttitude(poseStack, buffer, brightness, UI3, SCREEN2_LEFT, -0.030F, attitude);
			renderStatic(poseStack, buffer, brightness, UI6, SCREEN2_RIGHT, -0.050F);
			renderStatic(poseStack, buffer, brightness, UI6, SCREEN2_LEFT, -0.050F);
			renderStatic(poseStack, buffer, brightness, UI7, SCREEN1_RIGHT, -0.040F);
			renderStatic(poseStack, buffer, brightness, UI7, SCREEN1_LEFT, -0.040F);
			renderStatic(poseStack, buffer, brightness, UI8, SCREEN4_RIGHT, -0.040F);
			renderStatic(poseStack, buffer, brightness, UI8, SCREEN4_LEFT, -0.040F);
			renderStatic(poseStack, buffer, brightness, UI9, SCREEN5, -0.970F);
			renderStatic(poseStack, buffer, brightness, UI10, SCREEN7, -1.065F);
		}
		if (attitudeEnabled) {
			// The UI5 attitude face has its own switch and is drawn even when the other screens
			// are off.
			renderAttitude(poseStack, buffer, brightness, UI5, SCREEN6, -0.040F, attitude);
		}
	}

	/**
	 * The item variant has no block entity and so no attitude faces. It draws the same fixed
	 * images as render, except that SCREEN7 sits at depth -1.055 instead of -1.065.
	 */
	public static void renderStaticForItem(PoseStack poseStack, MultiBufferSource buffer) {
		int brightness = IrisThrustCoreBridge.shaderPackInUse() ? 128 : 255;
		renderStatic(poseStack, buffer, brightness, UI6, SCREEN2_RIGHT, -0.050F);
		renderStatic(poseStack, buffer, brightness, UI6, SCREEN2_LEFT, -0.050F);
		renderStatic(poseStack, buffer, brightness, UI7, SCREEN1_RIGHT, -0.040F);
		renderStatic(poseStack, buffer, brightness, UI7, SCREEN1_LEFT, -0.040F);
		renderStatic(poseStack, buffer, brightness, UI8, SCREEN4_RIGHT, -0.040F);
		renderStatic(poseStack, buffer, brightness, UI8, SCREEN4_LEFT, -0.040F);
		renderStatic(poseStack, buffer, brightness, UI9, SCREEN5, -0.970F);
		renderStatic(poseStack, buffer, brightness, UI10, SCREEN7, -1.055F);
	}

	private static void renderStatic(PoseStack stack, MultiBufferSource buffer, int brightness, ResourceLocation texture, Screen screen, float depth) {
		VertexConsumer consumer = buffer.getBuffer(BigMfdScreenRenderTypes.screen(texture));
		renderQuad(stack, consumer, screen, depth, brightness, (x, y) -> staticUv(texture, screen, x, y));
	}

	private static void renderAttitude(PoseStack stack, MultiBufferSource buffer, int brightness, ResourceLocation texture, Screen screen, float depth, AircraftAttitude attitude) {
		VertexConsumer consumer = buffer.getBuffer(BigMfdScreenRenderTypes.screen(texture));
		renderQuad(stack, consumer, screen, depth, brightness, (x, y) -> attitudeUv(screen, x, y, attitude));
	}

	/**
	 * Emits one quad per call, with corners in the order min/min, min/max, max/max, max/min. The
	 * push/pop keeps the translations and tilt from leaking into the caller's next face.
	 */
	private static void renderQuad(PoseStack stack, VertexConsumer consumer, Screen screen, float depth, int brightness, UvMapper mapper) {
		stack.pushPose();
		// Shift to the model pivot, 24 model pixels above the base.
		stack.translate(0.0F, 1.5F, 0.0F);
		// Part offsets are in model pixels, hence MODEL_SCALE. The tilt is applied after this
		// translation, so the face turns about the part's own origin.
		stack.translate(screen.partX * MODEL_SCALE, screen.partY * MODEL_SCALE, screen.partZ * MODEL_SCALE);
		stack.mulPose(Axis.XP.rotation(screen.xRotation));
		PoseStack.Pose pose = stack.last();
		vertex(consumer, pose, screen.minX, screen.minY, depth, mapper.uv(screen.minX, screen.minY), brightness);
		vertex(consumer, pose, screen.minX, screen.maxY, depth, mapper.uv(screen.minX, screen.maxY), brightness);
		vertex(consumer, pose, screen.maxX, screen.maxY, depth, mapper.uv(screen.maxX, screen.maxY), brightness);
		vertex(consumer, pose, screen.maxX, screen.minY, depth, mapper.uv(screen.maxX, screen.minY), brightness);
		stack.popPose();
	}

	private static Uv staticUv(ResourceLocation texture, Screen screen, float x, float y) {
		// Maps the face centre to texel 30 on both axes, and v grows with y. For example, SCREEN1
		// is 5 pixels wide, giving 12 texels per pixel, so x=2.5 lands on (30+30)/60 = 1.0 and
		// x=-2.5 lands on 0. UI6 on SCREEN2 (width 3) instead covers 30±23.08 of 61 texels, about
		// u 0.113 to 0.870.
		int textureSize = UI6.equals(texture) ? FRONT_TEXTURE_SIZE : STATIC_TEXTURE_SIZE;
		double texelsPerModelPixel = UI6.equals(texture) ? FRONT_TEXELS_PER_MODEL_PIXEL : (double) STATIC_TEXTURE_SIZE / screen.width();
		double centerX = (screen.minX + screen.maxX) * 0.5;
		double centerY = (screen.minY + screen.maxY) * 0.5;
		return new Uv((float) ((ATTITUDE_CENTER_X + (x - centerX) * texelsPerModelPixel) / textureSize), (float) ((ATTITUDE_CENTER_X + (y - centerY) * texelsPerModelPixel) / textureSize));
	}

	/**
	 * Normalises the corner to -0.5..0.5 of the face with y flipped, scales both axes by the
	 * width-derived span, rotates by roll and offsets from the strip centre. Each degree of pitch
	 * moves v by one texel. For SCREEN2_RIGHT at corner (1.5, 1.5) in level flight, samples
	 * (23.08, -23.08) give u = 53.08/61 = 0.870 and v = 165.08/285 = 0.579. Ten degrees of pitch
	 * lowers v by 10/285.
	 */
	private static Uv attitudeUv(Screen screen, float x, float y, AircraftAttitude attitude) {
		double normalizedX = (x - screen.centerX()) / screen.width();
		double normalizedY = (screen.centerY() - y) / screen.height();
		double viewportTexels = screen.width() * 10.0 / UI_SCALE;
		double sampleX = normalizedX * viewportTexels;
		double sampleY = normalizedY * viewportTexels;
		double cos = Math.cos(attitude.rollRadians());
		double sin = Math.sin(attitude.rollRadians());
		return new Uv((float) ((ATTITUDE_CENTER_X + cos * sampleX - sin * sampleY) / ATTITUDE_WIDTH), (float) ((ATTITUDE_CENTER_Y - sin * sampleX - cos * sampleY - attitude.pitchDegrees()) / ATTITUDE_HEIGHT));
	}

	private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, float x, float y, float z, Uv uv, int brightness) {
		// Model-pixel coordinates are scaled to blocks here, so the Screen values stay in pixels.
		// Light is forced to full bright so the faces ignore world lighting, and the normal faces
		// -Z through the pose.
		consumer.addVertex(pose.pose(), x * MODEL_SCALE, y * MODEL_SCALE, z * MODEL_SCALE).setColor(brightness, brightness, brightness, 255).setUv(uv.u, uv.v).setOverlay(OverlayTexture.NO_OVERLAY).setLight(LightTexture.FULL_BRIGHT).setNormal(pose, 0.0F, 0.0F, -1.0F);
	}

	/**
	 * Computes each corner's UV on demand, so renderQuad serves both fixed and attitude faces
	 * unchanged.
	 */
	private interface UvMapper {
		Uv uv(float x, float y);
	}

	private record Uv(float u, float v) {
	}

	/**
	 * Rectangle bounds are in model pixels in the tilted frame. width and height assume max >=
	 * min, which every constant here meets.
	 */
	private record Screen(float partX, float partY, float partZ, float xRotation, float minX, float minY, float maxX, float maxY) {
		float centerX() {
			return (this.minX + this.maxX) * 0.5F;
		}

		float centerY() {
			return (this.minY + this.maxY) * 0.5F;
		}

		float width() {
			return this.maxX - this.minX;
		}

		float height() {
			return this.maxY - this.minY;
		}
	}
}
