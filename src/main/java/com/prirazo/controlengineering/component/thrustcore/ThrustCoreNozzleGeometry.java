/*
 * Computes where a nozzle sits and where points along its axis fall in world space, for a block at
 * a given position facing a given direction. sampleAxisPoint takes the core's nozzle offset, adds
 * a face lift when an engine is present, and rotates the result by the facing. It then steps along
 * the reversed exhaust vector and shifts to the block center.
 */
package com.prirazo.controlengineering.component.thrustcore;

import com.prirazo.controlengineering.api.device.ThrustCoreView;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

import org.joml.Vector3d;

/**
 * Nozzle placement and flame-origin geometry.
 */
public final class ThrustCoreNozzleGeometry {
    public static final double MOUNT_FACE_Y = 0.5;
    public static final double JOINT_Z = -0.5;
    public static final double OUTLET_PLANE_Z = 0.125;
    public static final double OUTLET_Z = -0.375;
    public static final double BARE_ROOT_Z = -0.5;
    public static final double BARE_HALF_WIDTH = 0.3125;
    public static final double CASING_HALF_SPAN_PIXELS = 8.5;
    /**
     * 16 / 17 is about 0.941, so a mounted nozzle of scale 1.0 is drawn at that size.
     */
    private static final double MOUNTED_SCALE = 16.0 / 17.0;
    public static final double FLAME_LENGTH = 6.0;
    public static final double CONTRAIL_GAP = 0.22;
    public static final double CONTRAIL_INITIAL_RADIUS_FACTOR = 1.48;

    private ThrustCoreNozzleGeometry() {}

    /**
     * Unknown or null styles sanitize to none, so they count as having no nozzle.
     */
    public static boolean hasNozzle(String style) {
        return !ThrustCoreNozzleStyle.NONE.equals(ThrustCoreNozzleStyle.sanitize(style));
    }

    /** Scales the nozzle down when it is mounted on an engine block. */
    public static float modelScale(double nozzleScale, boolean enginePresent) {
        return (float) (nozzleScale * (enginePresent ? MOUNTED_SCALE : 1.0));
    }

    /**
     * Computes a world-space point on the nozzle axis and the axis direction;
     * returns whether both are finite.
     */
    public static boolean sampleAxisPoint(ThrustCoreView core, BlockPos pos, Direction direction,
                                          boolean enginePresent, double localZ,
                                          ThrustCoreGeometry.Vector exhaust,
                                          Vector3d point, Vector3d exhaustDirection) {
        // The axis runs opposite the exhaust vector and is not normalized, so localZ is measured
        // in multiples of its length times the scale.
        exhaustDirection.set(-exhaust.x(), -exhaust.y(), -exhaust.z());
        double scale = modelScale(core.nozzleScale(), enginePresent);
        // With an engine present the lift is 0.5 - scale * (-0.5) = 0.5 + scale / 2. For example,
        // scale 16 / 17 gives about 0.971.
        double face = enginePresent ? MOUNT_FACE_Y - scale * JOINT_Z : 0.0;
        // Only the offset is rotated by the facing. The exhaust direction is used as given.
        direction.getRotation().transform(
                core.nozzleOffset(0),
                core.nozzleOffset(1) + face,
                core.nozzleOffset(2), point);
        point.fma(scale * localZ, exhaustDirection)
                .add(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
        // The caller's vectors are written even when this returns false, which happens if any
        // component is NaN or infinite.
        return Double.isFinite(point.x) && Double.isFinite(point.y) && Double.isFinite(point.z)
                && Double.isFinite(exhaustDirection.x)
                && Double.isFinite(exhaustDirection.y)
                && Double.isFinite(exhaustDirection.z);
    }
}
