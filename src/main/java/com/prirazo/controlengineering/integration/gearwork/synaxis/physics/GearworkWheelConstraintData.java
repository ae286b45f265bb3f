/*
 * Holds one wheel's geometry and state as a validated, immutable value: the constructor copies
 * every vector, rejects non-finite values, normalizes all six direction vectors and requires a
 * positive finite rolling radius, and accessors return fresh copies so callers can change the
 * returned vectors without touching the record.
 */
package com.prirazo.controlengineering.integration.gearwork.synaxis.physics;

import com.verr1.synaxis.foundation.physics.BodyId;

import java.util.Objects;

import net.minecraft.core.BlockPos;

import org.joml.Vector3d;

public record GearworkWheelConstraintData(
        BodyId bodyId,
        BlockPos mountPos,
        Vector3d anchorBody,
        Vector3d wheelCenterBody,
        Vector3d wheelCenterWorld,
        Vector3d visualAxleModel,
        Vector3d suspensionAxisBody,
        Vector3d driveAxisBody,
        Vector3d axleAxisBody,
        Vector3d suspensionAxisWorld,
        Vector3d driveAxisWorld,
        Vector3d axleAxisWorld,
        double radius,
        double rollingRadius,
        double width,
        double restTravel,
        double compression,
        boolean grounded,
        double rpm,
        double steerDegrees,
        long diagnosticsSequence
) {
    public GearworkWheelConstraintData {
        Objects.requireNonNull(bodyId, "bodyId");
        // immutable() stops a mutable BlockPos passed in from changing this record later; a null
        // mountPos throws here.
        mountPos = mountPos.immutable();
        anchorBody = copy(anchorBody);
        wheelCenterBody = copy(wheelCenterBody);
        wheelCenterWorld = copy(wheelCenterWorld);
        visualAxleModel = copy(visualAxleModel);
        // Axes are stored as unit vectors, so consumers can use them directly in dot and cross
        // products.
        suspensionAxisBody = normalized(suspensionAxisBody);
        driveAxisBody = normalized(driveAxisBody);
        axleAxisBody = normalized(axleAxisBody);
        suspensionAxisWorld = normalized(suspensionAxisWorld);
        driveAxisWorld = normalized(driveAxisWorld);
        axleAxisWorld = normalized(axleAxisWorld);
        // NaN also fails: NaN <= 0.0 is false, but isFinite rejects it.
        if (rollingRadius <= 0.0 || !Double.isFinite(rollingRadius)) {
            throw new IllegalArgumentException("Invalid logical rolling radius");
        }
    }

    private static Vector3d copy(Vector3d value) {
        Vector3d copy = new Vector3d(value);
        if (!copy.isFinite()) {
            throw new IllegalArgumentException("Non-finite wheel geometry");
        }
        return copy;
    }

    private static Vector3d normalized(Vector3d value) {
        Vector3d copy = copy(value);
        // Rejects vectors shorter than 1e-6 (squared length below 1e-12), since normalizing a zero
        // vector yields NaN; example: (0, 3, 4) becomes (0, 0.6, 0.8).
        if (copy.lengthSquared() < 1.0e-12) throw new IllegalArgumentException("Zero wheel direction");
        return copy.normalize();
    }

    /**
     * Each getter returns a new copy because Vector3d is mutable and the stored instance would
     * otherwise be exposed.
     */
    public Vector3d anchorBody() {
        return copy(anchorBody);
    }

    public Vector3d wheelCenterBody() {
        return copy(wheelCenterBody);
    }

    public Vector3d wheelCenterWorld() {
        return copy(wheelCenterWorld);
    }

    public Vector3d visualAxleModel() {
        return copy(visualAxleModel);
    }

    public Vector3d suspensionAxisBody() {
        return copy(suspensionAxisBody);
    }

    public Vector3d driveAxisBody() {
        return copy(driveAxisBody);
    }

    public Vector3d axleAxisBody() {
        return copy(axleAxisBody);
    }

    public Vector3d suspensionAxisWorld() {
        return copy(suspensionAxisWorld);
    }

    public Vector3d driveAxisWorld() {
        return copy(driveAxisWorld);
    }

    public Vector3d axleAxisWorld() {
        return copy(axleAxisWorld);
    }
}
