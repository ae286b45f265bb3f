/*
 * Listens for server chunk unloads and lets each fixed controller in the chunk prepare for
 * unloading. If that preparation changes the controller's relative axis value, the chunk is marked
 * unsaved so the new value gets written.
 */
package com.prirazo.controlengineering.integration.create;

import com.prirazo.controlengineering.blockentity.controller.AbstractFixedControllerBlockEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.ChunkEvent;

/** Prepares fixed controllers for chunk unload and marks the chunk unsaved when their value changed. */
@EventBusSubscriber(modid = "control_engineering")
public final class FixedControllerChunkLifecycle {
    private FixedControllerChunkLifecycle() {}

    @SubscribeEvent
    public static void chunkUnloaded(ChunkEvent.Unload event) {
        // Client levels and chunk types other than a full LevelChunk are skipped.
        if (!(event.getLevel() instanceof ServerLevel) || !(event.getChunk() instanceof LevelChunk chunk)) {
            return;
        }
        for (BlockEntity blockEntity : chunk.getBlockEntities().values()) {
            if (blockEntity instanceof AbstractFixedControllerBlockEntity controller) {
                // The value is read before and after preparation. Double.compare treats NaN as
                // equal to NaN and -0.0 as different from 0.0, so only a real change marks the
                // chunk.
                double previousRelativeValue = controller.relativeAxis();
                controller.prepareForChunkUnload();
                if (Double.compare(previousRelativeValue, controller.relativeAxis()) != 0) {
                    chunk.setUnsaved(true);
                }
            }
        }
    }
}
