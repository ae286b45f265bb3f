/*
 * Boots the test host, runs the client setup and Ponder registration, then plays every Ponder
 * storyboard registered for the fixed controller, large fixed controller and thrust core items.
 * Each scene must finish, and its id is recorded. The sorted ids are then compared with the exact
 * expected set, and the final worlds of two scenes are probed for block state. The host must come
 * up first, and registration must run before the index is queried.
 */
package com.prirazo.controlengineering.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prirazo.controlengineering.ControlEngineering;
import com.prirazo.controlengineering.ControlEngineeringClient;
import com.prirazo.controlengineering.ModTestHost;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper.StoryBoardEntry;
import net.createmod.ponder.foundation.PonderIndex;
import net.createmod.ponder.foundation.PonderScene;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

import org.junit.jupiter.api.Test;

/** The Ponder storyboards the client registers, each run once on its schematic. */
class PonderScenesTest {
    @Test
    void everyRegisteredStoryboardRunsToItsEndOnItsSchematic() throws IOException {
        // The mod host has to exist before client setup, because setup refers to the mod's
        // registered items and blocks.
        ModTestHost.host();
        // Client setup adds the mod's plugin; Ponder then collects the plugins' storyboards.
        ControlEngineeringClient.clientSetup(new FMLClientSetupEvent());
        // Without this call the index holds no storyboards, and the loops below would run nothing,
        // so the id comparison would fail on an empty list.
        PonderIndex.registerAll();
        // A TreeMap keeps the ids sorted, so the comparison below is alphabetical and does not
        // depend on registration order; a scene id registered under two components is kept only
        // once.
        Map<String, PonderScene> ran = new TreeMap<>();
        for (ResourceLocation component : List.of(ControlEngineering.FIXED_TWEAKED_CONTROLLER_ITEM.getId(),
                ControlEngineering.LARGE_FIXED_TWEAKED_CONTROLLER_ITEM.getId(), ControlEngineering.THRUST_CORE_ITEM.getId())) {
            for (StoryBoardEntry entry : PonderIndex.getScenes(component)) {
                // Runs the storyboard straight through and returns the finished scene, whose world
                // is read after the loop.
                PonderScene scene = PonderScene.run(entry);
                assertTrue(scene.isFinished(), scene.getId());
                ran.put(scene.getId(), scene);
            }
        }
        // The list must match exactly, so a storyboard that is added, dropped or renamed under any
        // of the three components fails here.
        assertEquals(List.of("fixed_controller_basics", "fixed_controller_other", "fixed_controller_outputs",
                "thrust_core_appearance_1", "thrust_core_appearance_2", "thrust_core_basics", "thrust_core_consumables"),
                List.copyOf(ran.keySet()));
        // The last control layout leaves its core in place.
        assertEquals(ControlEngineering.THRUST_CORE.get(), ran.get("thrust_core_appearance_2").getWorld()
                .getBlockState(new BlockPos(2, 1, 2)).getBlock());
        // The arm layout's shaft stands upright under the cogwheel when the consumables scene ends.
        assertEquals(Direction.Axis.Y, ran.get("thrust_core_consumables").getWorld()
                .getBlockState(new BlockPos(0, 0, 5)).getValue(BlockStateProperties.AXIS));
    }
}
