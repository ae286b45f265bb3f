/*
 * Computes where a landing-gear wheel axle sits in model coordinates for a mount block and a given
 * strut compression. Mount holds the block's offsets, wheel radius and rest travel, and rejects
 * non-finite values and non-horizontal axles.
 */
package com.prirazo.controlengineering.integration.gearwork.synaxis.physics;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

import org.joml.Vector3d;

public final class GearworkVisualAxleGeometry {
    private GearworkVisualAxleGeometry() {}

    public record Mount(Direction axleDirection, double forwardOffset, double axialOffset,
                        double verticalOffset, double radius, double restTravel) {
        public Mount {
            if (axleDirection == null || !axleDirection.getAxis().isHorizontal()
                || !Double.isFinite(forwardOffset) || !Double.isFinite(axialOffset)
                || !Double.isFinite(verticalOffset) || radius <= 0.0 || !Double.isFinite(radius)
                || restTravel < 0.0 || !Double.isFinite(restTravel)) {
                throw new IllegalArgumentException("Invalid Oleo visual mount geometry");
            }
        }

        public Vector3d axleModel(BlockPos pos, double compression) {
            if (compression < 0.0 || !Double.isFinite(compression)) {
                throw new IllegalArgumentException("Invalid Oleo compression");
            }
            // The axle hangs below the mount by the strut travel that is still uncompressed.
            double wheelTravel = radius + Math.max(0.0, restTravel - compression);
            // The radius cancels out, so the drop equals the remaining travel max(0, restTravel -
            // compression). For example, radius 0.4, rest travel 0.5 and compression 0.2 give 0.7,
            // then -0.2, then a translation of -0.3.
            double lowerStrutOffset = wheelTravel - radius - 0.5;
            double wheelTranslation = -lowerStrutOffset - 0.5;
            // The forward and axial offsets swap world axes depending on whether the axle points
            // along X or along Z.
            boolean axleX = axleDirection.getAxis() == Direction.Axis.X;
            return new Vector3d(
                pos.getX() + 0.5 + (axleX ? axialOffset : forwardOffset),
                pos.getY() + 0.5 + verticalOffset + wheelTranslation,
                pos.getZ() + 0.5 + (axleX ? forwardOffset : axialOffset)
            );
        }
    }
}
