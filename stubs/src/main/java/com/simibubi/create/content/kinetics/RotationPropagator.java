// Stand-in for Create's com.simibubi.create.content.kinetics.RotationPropagator: only what control_engineering calls, written from its calls.
package com.simibubi.create.content.kinetics;

public class RotationPropagator {
}
