/*
 * Converts bearing orientations into the form Create's contraption code uses. Bases are carried
 * through a structure's mirror and rotation, and a facing, roll, yaw and pitch become a
 * ContraptionRotationState with Euler angles and a vertical-rotation flag. Every member is static.
 */
package com.prirazo.controlengineering.integration.create;

import com.prirazo.controlengineering.component.cncbearing.CncBearingGeometry;
import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.StructureTransform;

import net.minecraft.core.Direction;

/** Rotation helpers shared by the Create movement integration. */
public final class CncBearingRotation {
    private CncBearingRotation() {
    }

    /**
     * Only x and y are transformed. z is rebuilt as x cross y, so the basis stays right-handed
     * even when a mirror would flip handedness.
     */
    public static CncBearingGeometry.Basis transformBasis(CncBearingGeometry.Basis basis, StructureTransform transform) {
        var x = transformDirection(basis.x(), transform);
        var y = transformDirection(basis.y(), transform);
        return new CncBearingGeometry.Basis(x, y, x.cross(y));
    }

    private static CncBearingGeometry.Vector transformDirection(CncBearingGeometry.Vector vector, StructureTransform transform) {
        // Expects each basis vector to be an axis-aligned unit vector, because it is cast to ints
        // and mapped to a Direction.
        var direction = Direction.fromDelta((int) vector.x(), (int) vector.y(), (int) vector.z());
        // Mirroring is applied before rotation, and that order matters whenever the transform both
        // mirrors and rotates.
        var transformed = transform.rotateFacing(transform.mirrorFacing(direction));
        return new CncBearingGeometry.Vector(transformed.getStepX(), transformed.getStepY(), transformed.getStepZ());
    }

    /** Builds Create's rotation state from a facing and yaw/pitch. */
    public static AbstractContraptionEntity.ContraptionRotationState rotationState(Direction facing, double yaw, double pitch) {
        // Same as the four-argument form with roll 0.
        return rotationState(facing, 0, yaw, pitch);
    }

    public static AbstractContraptionEntity.ContraptionRotationState rotationState(
            Direction facing, int roll, double yaw, double pitch) {
        CncBearingGeometry.Basis basis = CncBearingGeometry.basis(
                facing.getStepX(), facing.getStepY(), facing.getStepZ(), roll);
        var rotation = CncBearingGeometry.rotation(basis, yaw, pitch);
        return rotationState(rotation, rotation.eulerZYX());
    }

    /** Converts a pre-calculated rotation and its Euler angles into Create's rotation state. */
    static AbstractContraptionEntity.ContraptionRotationState rotationState(
            CncBearingGeometry.Rotation rotation, CncBearingGeometry.Vector euler) {
        // Takes the squared distance of (xy, yy, zy) from (0, 1, 0). Any deviation larger than
        // 1e-16, which is a length of about 1e-8, marks the state as having vertical rotation.
        double upY = rotation.yy() - 1.0;
        boolean vertical = rotation.xy() * rotation.xy() + upY * upY + rotation.zy() * rotation.zy() > 1e-16;
        // An anonymous subclass is used so that hasVerticalRotation reports the flag computed
        // here.
        var state = new AbstractContraptionEntity.ContraptionRotationState() {
            @Override
            public boolean hasVerticalRotation() {
                return vertical;
            }
        };
        // The Euler components are narrowed to float to fit Create's state fields.
        state.xRotation = (float) euler.x();
        state.yRotation = (float) euler.y();
        state.zRotation = (float) euler.z();
        return state;
    }
}
