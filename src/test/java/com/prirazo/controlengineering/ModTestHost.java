/*
 * Test helper that starts the mod's host once per JVM and lets job tests place blocks and advance
 * time. host starts the StandInHost lazily on first use. level makes sure the host is running and
 * then builds a fresh overworld ServerLevel on a new server with built-in registries, so tests
 * never share world state. place and tick work on such a level.
 */
package com.prirazo.controlengineering;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;

import standin.host.StandInEvents;
import standin.host.StandInHost;

/**
 * Starts the mod once per test run in the stand-in host, the way the loader does, and builds
 * server levels for the job tests.
 */
public final class ModTestHost {
    /**
     * Null until the first call to host; shared by every test in the run.
     */
    private static StandInHost host;

    private ModTestHost() {
    }

    /**
     * Synchronized so tests running in parallel still start only one host.
     */
    public static synchronized StandInHost host() {
        if (host == null) {
            try {
                host = StandInHost.start(Dist.DEDICATED_SERVER, StandInEvents.setup(Dist.DEDICATED_SERVER));
            } catch (ReflectiveOperationException | java.io.IOException e) {
                // Checked startup failures become unchecked so callers need not declare them; host
                // stays null, so the next call tries again.
                throw new IllegalStateException(e);
            }
        }
        return host;
    }

    public static ServerLevel level() {
        // Called only for its side effect: the mod must be running before a level is built.
        host();
        ServerLevel level = new ServerLevel(new MinecraftServer(), Level.OVERWORLD);
        level.setRegistryAccess(RegistryAccess.BUILT_IN);
        return level;
    }

    public static <T extends BlockEntity> T place(ServerLevel level, BlockPos pos, BlockState state, Class<T> type) {
        level.setBlock(pos, state, Block.UPDATE_ALL);
        // type.cast throws ClassCastException if the block entity is the wrong type, and returns
        // null if the block has none.
        return type.cast(level.getBlockEntity(pos));
    }

    public static void tick(ServerLevel level, int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Each call advances the level by one tick; zero or a negative count does nothing.
            StandInHost.tick(level);
        }
    }
}
