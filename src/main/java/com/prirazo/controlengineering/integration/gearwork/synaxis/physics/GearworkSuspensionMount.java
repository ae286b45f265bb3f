/*
 * Immutable description of one suspension mount on a body: where the axle sits visually, its unit
 * suspension and axle axes in body space, its spring parameters and its rolling radius. The
 * constructor rejects geometry that does not agree with itself.
 */
package com.prirazo.controlengineering.integration.gearwork.synaxis.physics;

import com.verr1.synaxis.foundation.physics.BodyId;

import java.util.Objects;

import net.minecraft.core.BlockPos;

import org.joml.Vector3d;

public record GearworkSuspensionMount(BodyId bodyId, BlockPos mountPos, GearworkVisualAxleGeometry.Mount visual,
                                      Vector3d suspensionAxisBody, Vector3d axleAxisBody,
                                      GearworkSuspensionParameters parameters, double rollingRadius) {
    public GearworkSuspensionMount {
        Objects.requireNonNull(bodyId, "bodyId");
        // An immutable copy is stored so later changes to a mutable BlockPos cannot move the
        // mount.
        mountPos = Objects.requireNonNull(mountPos, "mountPos").immutable();
        Objects.requireNonNull(visual, "visual");
        Objects.requireNonNull(parameters, "parameters");
        if (rollingRadius <= 0.0 || !Double.isFinite(rollingRadius)) {
            throw new IllegalArgumentException("Invalid logical rolling radius");
        }
        suspensionAxisBody = normalized(suspensionAxisBody);
        axleAxisBody = normalized(axleAxisBody);
        // The axes must be perpendicular, with an absolute dot product of at most 1e-6 after
        // normalization. The visual rest travel and the parameter rest travel must also agree
        // within 1e-6.
        if (Math.abs(suspensionAxisBody.dot(axleAxisBody)) > 1.0e-6
            || Math.abs(visual.restTravel() - parameters.restTravel()) > 1.0e-6) {
            throw new IllegalArgumentException("Inconsistent Gearwork suspension geometry");
        }
    }

    public GearworkSuspensionMount(BodyId bodyId, BlockPos mountPos, GearworkVisualAxleGeometry.Mount visual,
                                   Vector3d suspensionAxisBody, Vector3d axleAxisBody,
                                   GearworkSuspensionParameters parameters) {
        // Without an explicit rolling radius, the visual wheel radius is used.
        this(bodyId, mountPos, visual, suspensionAxisBody, axleAxisBody, parameters, visual.radius());
    }

    /**
     * Compression 0 places the axle at full strut extension.
     */
    public Vector3d uncompressedAxleModel() {
        return visualAxleModel(0.0);
    }

    public Vector3d visualAxleModel(double compression) {
        return visual.axleModel(mountPos, compression);
    }

    /**
     * Returns a copy, because Vector3d is mutable and callers could otherwise change the record's
     * axis.
     */
    public Vector3d suspensionAxisBody() {
        return new Vector3d(suspensionAxisBody);
    }

    public Vector3d axleAxisBody() {
        return new Vector3d(axleAxisBody);
    }

    private static Vector3d normalized(Vector3d value) {
        Vector3d result = new Vector3d(Objects.requireNonNull(value));
        if (!result.isFinite() || result.lengthSquared() < 1.0e-12) {
            throw new IllegalArgumentException("Invalid Gearwork suspension direction");
        }
        return result.normalize();
    }
}
