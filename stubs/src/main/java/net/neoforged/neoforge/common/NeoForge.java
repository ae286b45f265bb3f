// Stand-in for NeoForge's net.neoforged.neoforge.common.NeoForge: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public class NeoForge {
    /**
     * Built with default settings, unlike NeoForge's game bus, which refuses mod-bus event types.
     */
    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();
}
