// Stand-in for NeoForge's net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.client.extensions.common;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.fluids.FluidType;

public class RegisterClientExtensionsEvent extends Event implements IModBusEvent {
    private final Map<FluidType, IClientFluidTypeExtensions> fluidTypes = new LinkedHashMap<>();

    public void registerFluidType(IClientFluidTypeExtensions extensions, FluidType... fluidTypes) {
        for (FluidType fluidType : fluidTypes) {
            // Registering a fluid type twice replaces the earlier extensions here, while NeoForge
            // throws on such a duplicate.
            this.fluidTypes.put(fluidType, extensions);
        }
    }

    public Map<FluidType, IClientFluidTypeExtensions> getFluidTypes() {
        return Collections.unmodifiableMap(fluidTypes);
    }
}
