/*
 * Gates each entry point of the Create Big Cannons bearing code behind a check that the mod is
 * loaded, so those classes are reached only when it is present. When it is absent, the void
 * methods do nothing and assemble returns null.
 */
package com.prirazo.controlengineering.integration.cbc;

import com.prirazo.controlengineering.block.CncBearingBlockEntity;
import com.prirazo.controlengineering.integration.create.CncBearingPayload;
import com.simibubi.create.content.contraptions.AssemblyException;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

public final class CbcBearingBridge {
    private CbcBearingBridge() {
    }

    public static boolean available() {
        return ModList.get().isLoaded("createbigcannons");
    }

    public static void register(IEventBus modBus) {
        if (available()) CbcBearingIntegration.register(modBus);
    }

    public static CncBearingPayload assemble(CncBearingBlockEntity bearing) throws AssemblyException {
        // Callers get null rather than a payload when the mod is absent and must handle that case.
        return available() ? CbcBearingIntegration.assemble(bearing) : null;
    }

    public static void clientSetup(FMLClientSetupEvent event) {
        if (available()) CbcBearingClient.clientSetup(event);
    }

    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        if (available()) CbcBearingClient.registerRenderers(event);
    }
}
