// Stand-in for Gearwork's com.verr1.gearwork.wheel.model.WheelDiagnostics: only what control_engineering calls, written from its calls.
package com.verr1.gearwork.wheel.model;

public class WheelDiagnostics {
}
