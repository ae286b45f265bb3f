/*
 * Immutable per-tick snapshot of thrust, the two vectoring angles and two offset vectors, with
 * ZERO as the all-zero frame.
 */
package com.prirazo.controlengineering.component.thrustcore;

public record ThrustCoreFrame(
        double thrust,
        double horizontalAngle,
        double verticalAngle,
        ThrustCoreGeometry.Vector selfOffset,
        ThrustCoreGeometry.Vector companionOffset) {
    public static final ThrustCoreFrame ZERO = new ThrustCoreFrame(
            0, 0, 0, ThrustCoreGeometry.Vector.ZERO, ThrustCoreGeometry.Vector.ZERO);
}
