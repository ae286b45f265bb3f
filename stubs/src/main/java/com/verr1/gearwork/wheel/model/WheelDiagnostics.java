// Stand-in for Gearwork's com.verr1.gearwork.wheel.model.WheelDiagnostics: only what control_engineering calls, written from its calls.
package com.verr1.gearwork.wheel.model;

/** What the wheel solver last measured; sequence counts its samples. */
public record WheelDiagnostics(double compression, boolean grounded, double rpm, double steerDegrees, long sequence) {
}
