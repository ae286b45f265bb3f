// Stand-in for NeoForge's net.neoforged.neoforge.fluids.FluidStack: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.fluids;

public class FluidStack {
}
