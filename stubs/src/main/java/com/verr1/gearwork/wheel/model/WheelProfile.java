// Stand-in for Gearwork's com.verr1.gearwork.wheel.model.WheelProfile: only what control_engineering calls, written from its calls.
package com.verr1.gearwork.wheel.model;

public record WheelProfile(
        double radius,
        double width,
        double restTravel,
        double supportWeight,
        double targetCompressionRatio,
        double dampingRatio
) {
}
