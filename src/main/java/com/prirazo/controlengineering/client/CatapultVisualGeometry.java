/*
 * Holds the shared math for drawing a catapult rail: how far it visibly extends, how it is turned,
 * how much the middle piece stretches, where light is sampled and which box encloses it. Every
 * method is static, and only packedLight reads the level. The rail direction comes from
 * CatapultRailGeometry.forward, and the horizontal angle is used only when the guide is
 * visualised.
 */
package com.prirazo.controlengineering.client;

import com.prirazo.controlengineering.component.catapult.CatapultRailGeometry;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.AABB;

import org.joml.Matrix4dc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public final class CatapultVisualGeometry {
	private CatapultVisualGeometry() {
	}

	public static double extension(boolean visualize, double releaseDistance) {
		// Returns zero when the guide is hidden or the distance is NaN or infinite. Otherwise the
		// distance is clamped to 0..100, so a negative distance also gives 0.
		return visualize && Double.isFinite(releaseDistance) ? Math.clamp(releaseDistance, 0.0, 100.0) : 0.0;
	}

	public static float rotationDegrees(Direction facing, double horizontalAngle, boolean visualize) {
		// For example, a facing with yaw 90 and an angle of 15 while visualising gives 180 - 90 -
		// 15 = 75 degrees.
		return (float) (180.0F - facing.toYRot() - (visualize ? horizontalAngle : 0.0));
	}

	public static float middleScale(double extension) {
		// Each block of extension adds 2 to the scale, so 0 gives 1 and 3 gives 7.
		return (float) (1.0 + extension * 2.0);
	}

	public static BlockPos lightPosition(BlockPos pos, Direction facing, double horizontalAngle, boolean visualize, double along) {
		Vector3d point = lightPoint(pos, facing, horizontalAngle, visualize, along);
		return BlockPos.containing(point.x, point.y, point.z);
	}

	public static Vector3d lightPoint(BlockPos pos, Direction facing, double horizontalAngle, boolean visualize, double along) {
		Vector3d forward = CatapultRailGeometry.forward(facing, visualize ? horizontalAngle : 0.0);
		// Offsets the point horizontally from the block centre along the rail direction, at height
		// 1.03125, just above the block top.
		return new Vector3d(pos.getX() + 0.5 + forward.x * along, pos.getY() + 1.03125, pos.getZ() + 0.5 + forward.z * along);
	}

	public static int packedLight(BlockAndTintGetter level, Vector3dc modelPoint, Matrix4dc modelToWorld, int fallback) {
		// The fallback is returned only when there is no level. A transformed point that is not
		// finite is ignored, and the local readings are kept.
		if (level == null) {
			return fallback;
		}
		BlockPos localPos = BlockPos.containing(modelPoint.x(), modelPoint.y(), modelPoint.z());
		int block = level.getBrightness(LightLayer.BLOCK, localPos);
		int sky = level.getBrightness(LightLayer.SKY, localPos);
		if (modelToWorld != null) {
			Vector3d worldPoint = modelToWorld.transformPosition(modelPoint, new Vector3d());
			if (worldPoint.isFinite()) {
				BlockPos worldPos = BlockPos.containing(worldPoint.x, worldPoint.y, worldPoint.z);
				block = Math.max(block, level.getBrightness(LightLayer.BLOCK, worldPos));
				// Keep the brighter block light but the darker sky light of both positions.
				sky = Math.min(sky, level.getBrightness(LightLayer.SKY, worldPos));
			}
		}
		return LightTexture.pack(block, sky);
	}

	public static AABB bounds(BlockPos pos, Direction facing, double horizontalAngle, boolean visualize, double releaseDistance) {
		double extension = extension(visualize, releaseDistance);
		Vector3d forward = CatapultRailGeometry.forward(facing, visualize ? horizontalAngle : 0.0);
		// Starting from the unit square keeps the block's own column inside the box.
		double minX = 0.0;
		double minZ = 0.0;
		double maxX = 1.0;
		double maxZ = 1.0;
		// Visits the corners of the rail footprint: X at the rail's two sides, Z from the extended
		// tip (-extension) to the back edge. Each corner is turned about the block centre using
		// forward. With forward (0, 0, -1) the turn is the identity, so an extension of 3 spans z
		// from -3 to 1.
		for (double x : new double[] { 0.3125, 0.6875 }) {
			for (double z : new double[] { -extension, 1.0 }) {
				double side = x - 0.5;
				double along = 0.5 - z;
				double rotatedX = 0.5 - side * forward.z + along * forward.x;
				double rotatedZ = 0.5 + side * forward.x + along * forward.z;
				minX = Math.min(minX, rotatedX);
				maxX = Math.max(maxX, rotatedX);
				minZ = Math.min(minZ, rotatedZ);
				maxZ = Math.max(maxZ, rotatedZ);
			}
		}
		// The box height stops at the light-sample height, and every side is padded by 0.001.
		return new AABB(pos.getX() + minX, pos.getY(), pos.getZ() + minZ, pos.getX() + maxX, pos.getY() + 1.03125, pos.getZ() + maxZ).inflate(0.001);
	}
}
