// Stand-in for NeoForge's net.neoforged.neoforge.capabilities.ICapabilityProvider: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.capabilities;

import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface ICapabilityProvider<O, C, T> {
    @Nullable
    T getCapability(O object, C context);
}
