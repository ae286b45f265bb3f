/*
 * Validated spring settings for a suspension. Rest travel, support weight and damping ratio must
 * be finite and non-negative, while the target compression ratio must be finite and strictly
 * positive.
 */
package com.prirazo.controlengineering.integration.gearwork.synaxis.physics;

public record GearworkSuspensionParameters(double restTravel, double supportWeight,
                                           double targetCompressionRatio, double dampingRatio) {
    public GearworkSuspensionParameters {
        if (!Double.isFinite(restTravel) || restTravel < 0.0
            || !Double.isFinite(supportWeight) || supportWeight < 0.0
            || !Double.isFinite(targetCompressionRatio) || targetCompressionRatio <= 0.0
            || !Double.isFinite(dampingRatio) || dampingRatio < 0.0) {
            throw new IllegalArgumentException("Invalid Gearwork suspension parameters");
        }
    }
}
