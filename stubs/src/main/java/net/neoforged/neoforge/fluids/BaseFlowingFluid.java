// Stand-in for NeoForge's net.neoforged.neoforge.fluids.BaseFlowingFluid: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.fluids;

public class BaseFlowingFluid {
    public static class Properties {
    }
}
