/*
 * Client setup for the bearing integration's contraption entity type. At client setup, enqueued
 * work registers a Flywheel visualizer that builds a ContraptionVisual for each entity. At
 * renderer registration, Create's ContraptionEntityRenderer is bound to the same type.
 */
package com.prirazo.controlengineering.integration.cbc;

import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.render.ContraptionEntityRenderer;
import com.simibubi.create.content.contraptions.render.ContraptionVisual;

import dev.engine_room.flywheel.lib.visualization.SimpleEntityVisualizer;

import net.minecraft.world.entity.EntityType;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

public final class CbcBearingClient {
    private CbcBearingClient() {
    }

    public static void clientSetup(FMLClientSetupEvent event) {
        // The factory casts every entity to AbstractContraptionEntity, so the registered type must
        // produce such entities.
        event.enqueueWork(() -> SimpleEntityVisualizer.builder((EntityType) CbcBearingIntegration.ENTITY.get())
                .factory((context, entity, partialTick) -> new ContraptionVisual(context,
                        (AbstractContraptionEntity) entity, partialTick))
                .apply());
    }

    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer((EntityType) CbcBearingIntegration.ENTITY.get(), ContraptionEntityRenderer::new);
    }
}
