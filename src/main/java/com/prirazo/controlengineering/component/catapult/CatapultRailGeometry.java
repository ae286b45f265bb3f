package com.prirazo.controlengineering.component.catapult;

import net.minecraft.core.Direction;

import org.joml.Vector3d;

public final class CatapultRailGeometry {
    private CatapultRailGeometry() {}

    /// The launcher's horizontal facing, rotated around world Y by the given angle in degrees
    /// (which must lie within [-180, 180]).
    public static Vector3d forward(Direction facing, double yawDegrees) {
        // Vertical facings have no horizontal heading and are rejected.
        if (facing == null || facing.getStepY() != 0)
            throw new IllegalArgumentException("Launcher facing must be horizontal");
        if (!Double.isFinite(yawDegrees) || yawDegrees < -180 || yawDegrees > 180)
            throw new IllegalArgumentException("Invalid horizontal angle");
        // The angle is negated before rotating; 0 keeps the base heading.
        return new Vector3d(facing.getStepX(), 0, facing.getStepZ()).rotateY(-Math.toRadians(yawDegrees));
    }
}
