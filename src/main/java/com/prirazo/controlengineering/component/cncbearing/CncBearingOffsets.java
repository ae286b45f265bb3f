/*
 * Holds offset vectors for a bearing and its yaw and pitch companions, turning null or non-finite
 * vectors into zero on construction. It computes the bearing's displacement as its own offset
 * minus the yaw-rotated yaw companion and the fully rotated pitch companion.
 */
package com.prirazo.controlengineering.component.cncbearing;

public record CncBearingOffsets(
        CncBearingGeometry.Vector self,
        CncBearingGeometry.Vector yawCompanion,
        CncBearingGeometry.Vector pitchCompanion) {
    public static final CncBearingOffsets ZERO = new CncBearingOffsets(
            CncBearingGeometry.Vector.ZERO, CncBearingGeometry.Vector.ZERO, CncBearingGeometry.Vector.ZERO);

    public enum Axis { YAW, PITCH }

    public CncBearingOffsets {
        self = finiteVector(self);
        yawCompanion = finiteVector(yawCompanion);
        pitchCompanion = finiteVector(pitchCompanion);
    }

    public static CncBearingOffsets finite(CncBearingOffsets offsets) {
        // A non-null instance needs no further check, since the compact constructor has already
        // made all three vectors finite.
        return offsets == null ? ZERO : offsets;
    }

    public CncBearingGeometry.Vector displacement(
            CncBearingGeometry.Rotation yawRotation,
            CncBearingGeometry.Rotation fullRotation) {
        return self.subtract(yawRotation.apply(yawCompanion))
                .subtract(fullRotation.apply(pitchCompanion));
    }

    public CncBearingGeometry.Vector displacement(
            CncBearingGeometry.Basis basis,
            double yawDegrees,
            double pitchDegrees) {
        // The yaw-only rotation uses pitch 0, so the yaw companion ignores pitch while the pitch
        // companion turns with both angles.
        return displacement(
                CncBearingGeometry.rotation(basis, yawDegrees, 0.0),
                CncBearingGeometry.rotation(basis, yawDegrees, pitchDegrees));
    }

    private static CncBearingGeometry.Vector finiteVector(CncBearingGeometry.Vector vector) {
        return vector != null && vector.finite() ? vector : CncBearingGeometry.Vector.ZERO;
    }
}
