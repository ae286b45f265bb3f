// Stand-in for NeoForge's net.neoforged.neoforge.fluids.FluidInteractionRegistry: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.fluids;

public class FluidInteractionRegistry {
    public static class InteractionInformation {
    }
}
