/*
 * Wires the mod's client-only rendering, audio, input and tutorial pieces into NeoForge's startup
 * events. Each static handler is called by the mod event bus for one event and mostly forwards it
 * to the renderer, model, sound or integration class that owns that resource. The call order is
 * set by the bus, not by the order of the methods here: geometry loaders and extra models are
 * registered before baking, shaders and buffers before rendering, and renderers and layer
 * definitions before the first frame. The class keeps no state of its own.
 */
package com.prirazo.controlengineering;

import com.prirazo.controlengineering.client.CatapultRenderer;
import com.prirazo.controlengineering.client.ControlColumnRenderer;
import com.prirazo.controlengineering.client.FixedControllerSeatInput;
import com.prirazo.controlengineering.client.FixedTweakedControllerRenderer;
import com.prirazo.controlengineering.client.LargeFixedTweakedControllerRenderer;
import com.prirazo.controlengineering.client.PanTiltBearingRenderer;
import com.prirazo.controlengineering.client.PowerDifferentialRenderer;
import com.prirazo.controlengineering.client.ThrustCoreContrailRenderer;
import com.prirazo.controlengineering.client.ThrustCoreNozzleGlowRenderer;
import com.prirazo.controlengineering.client.ThrustCoreNozzleRenderer;
import com.prirazo.controlengineering.client.ThrustCoreRenderTypes;
import com.prirazo.controlengineering.client.ThrustCoreRenderer;
import com.prirazo.controlengineering.client.model.BigMfdModel;
import com.prirazo.controlengineering.client.model.ControlColumnModel;
import com.prirazo.controlengineering.client.model.MfdModel;
import com.prirazo.controlengineering.client.sound.ThrustCoreAudioClient;
import com.prirazo.controlengineering.integration.cbc.CbcBearingBridge;
import com.prirazo.controlengineering.integration.create.ponder.ControlEngineeringPonderPlugin;
import com.simibubi.create.content.contraptions.render.ContraptionEntityRenderer;
import com.simibubi.create.content.contraptions.render.ContraptionVisual;

import dev.engine_room.flywheel.lib.visualization.SimpleEntityVisualizer;

import java.io.IOException;

import net.createmod.ponder.foundation.PonderIndex;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterRenderBuffersEvent;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;
import net.neoforged.neoforge.client.event.sound.SoundEngineLoadEvent;

/**
 * Dist.CLIENT keeps these handlers, and the client classes they load, off a dedicated server, and
 * Bus.MOD subscribes them to lifecycle and registration events rather than in-game events.
 */
@EventBusSubscriber(modid = "control_engineering", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class ControlEngineeringClient {
    /**
     * Private so the class is never instantiated; the subscriber annotation registers only its
     * static methods.
     */
    private ControlEngineeringClient() {
    }

    @SubscribeEvent
    public static void clientSetup(final FMLClientSetupEvent event) {
        // Hands the setup event to the integration bridge first, before the plugin and the
        // visualizer below.
        CbcBearingBridge.clientSetup(event);
        PonderIndex.addPlugin(new ControlEngineeringPonderPlugin());
        // Client setup can run in parallel with other mods, so the Flywheel visualizer
        // registration is deferred with enqueueWork to the main thread. It gives the bearing
        // contraption entity a ContraptionVisual built from the context, the entity and the
        // partial tick.
        event.enqueueWork(() -> SimpleEntityVisualizer.builder(ControlEngineering.CNC_BEARING_CONTRAPTION_ENTITY.get())
                .factory((context, entity, partialTick) -> new ContraptionVisual<>(context, entity, partialTick))
                .apply());
    }

    @SubscribeEvent
    public static void soundEngineLoad(final SoundEngineLoadEvent event) {
        ThrustCoreAudioClient.soundReloaded();
    }

    @SubscribeEvent
    public static void registerRenderers(final EntityRenderersEvent.RegisterRenderers event) {
        CbcBearingBridge.registerRenderers(event);
        // Also registers Create's ordinary contraption renderer for the same entity type,
        // alongside the visualizer added during setup.
        event.registerEntityRenderer(ControlEngineering.CNC_BEARING_CONTRAPTION_ENTITY.get(), ContraptionEntityRenderer::new);
        // Each block entity type is paired with its renderer constructor. The .get() calls need
        // the registries to be filled, which they are by the time this event fires.
        event.registerBlockEntityRenderer(ControlEngineering.CNC_BEARING_BLOCK_ENTITY.get(), PanTiltBearingRenderer::new);
        event.registerBlockEntityRenderer(ControlEngineering.CATAPULT_BLOCK_ENTITY.get(), CatapultRenderer::new);
        event.registerBlockEntityRenderer(ControlEngineering.POWER_DIFFERENTIAL_BLOCK_ENTITY.get(), PowerDifferentialRenderer::new);
        event.registerBlockEntityRenderer(ControlEngineering.THRUST_CORE_BLOCK_ENTITY.get(), ThrustCoreRenderer::new);
        event.registerBlockEntityRenderer(ControlEngineering.FIXED_TWEAKED_CONTROLLER_BLOCK_ENTITY.get(), FixedTweakedControllerRenderer::new);
        event.registerBlockEntityRenderer(ControlEngineering.LARGE_FIXED_TWEAKED_CONTROLLER_BLOCK_ENTITY.get(), LargeFixedTweakedControllerRenderer::new);
        event.registerBlockEntityRenderer(ControlEngineering.CONTROL_COLUMN_BLOCK_ENTITY.get(), ControlColumnRenderer::new);
    }

    @SubscribeEvent
    public static void registerGeometryLoaders(final ModelEvent.RegisterGeometryLoaders event) {
        // Runs before models load, so custom geometry named in nozzle model files can be resolved.
        ThrustCoreNozzleRenderer.registerGeometryLoader(event);
    }

    @SubscribeEvent
    public static void registerAdditionalModels(final ModelEvent.RegisterAdditional event) {
        // Models that belong to no block state must be requested here, or they are never baked.
        CatapultRenderer.registerModels(event);
        PanTiltBearingRenderer.registerModels(event);
        ThrustCoreNozzleRenderer.registerModels(event);
    }

    @SubscribeEvent
    public static void modelsBaked(final ModelEvent.BakingCompleted event) {
        // Fires after baking has finished, so the models requested in registerAdditionalModels are
        // available by now.
        ThrustCoreNozzleRenderer.modelsBaked();
    }

    @SubscribeEvent
    public static void registerShaders(final RegisterShadersEvent event) throws IOException {
        ThrustCoreRenderTypes.registerShaders(event);
        ThrustCoreContrailRenderer.registerShader(event);
        ThrustCoreNozzleGlowRenderer.registerShader(event);
    }

    @SubscribeEvent
    public static void registerRenderBuffers(final RegisterRenderBuffersEvent event) {
        ThrustCoreNozzleGlowRenderer.registerBuffer(event);
    }

    @SubscribeEvent
    public static void registerLayerDefinitions(final EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Each layer location is paired with the method that builds its mesh, so renderers can
        // later bake these layers by location.
        event.registerLayerDefinition(MfdModel.LAYER_LOCATION, MfdModel::createBodyLayer);
        event.registerLayerDefinition(BigMfdModel.LAYER_LOCATION, BigMfdModel::createBodyLayer);
        event.registerLayerDefinition(ControlColumnModel.LAYER_LOCATION, ControlColumnModel::createBodyLayer);
    }

    @SubscribeEvent
    public static void registerKeyMappings(final RegisterKeyMappingsEvent event) {
        // Adds the seat controller's key binding to the game's key mappings.
        FixedControllerSeatInput.registerKeyMapping(event);
    }
}
