// Stand-in for Create's com.simibubi.create.content.kinetics.mechanicalArm.ArmBlockEntity: only what control_engineering calls, written from its calls.
package com.simibubi.create.content.kinetics.mechanicalArm;

public class ArmBlockEntity {
    public static class Phase {
    }
}
