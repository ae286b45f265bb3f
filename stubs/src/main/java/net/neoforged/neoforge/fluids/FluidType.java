// Stand-in for NeoForge's net.neoforged.neoforge.fluids.FluidType: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.fluids;

public class FluidType {
    public static class Properties {
    }
}
