/*
 * Keeps a 0–15 charge on mother liquor fluid states, derived from nearby liquor and redstone
 * power, and turns that charge into flow delay, drop-off, slope search distance and a vertical
 * speed factor. Changes spread by scheduling block ticks on liquor blocks at or beside a position.
 * Chunk load and unload events add rechecks to a shared queue, and each server tick drains it. A
 * recheck schedules ticks for liquor in a newly loaded chunk and along the facing edges of its
 * loaded neighbours.
 */
package com.prirazo.controlengineering.fluid;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "control_engineering")
public final class MotherLiquorCharge {
    /**
     * Only liquor fluid states carry this value; get returns 0 for every other fluid.
     */
    public static final IntegerProperty CHARGE = IntegerProperty.create("charge", 0, 15);
    /**
     * Pending chunk rechecks: the chunk events add to it, levelUnloaded prunes it and
     * recheckChunks empties it each server tick.
     */
    private static final Queue<ChunkRecheck> CHUNK_RECHECKS = new ConcurrentLinkedQueue<>();

    private MotherLiquorCharge() {}

    public static int get(FluidState state) {
        return state.getType() instanceof ForceCrystalMotherLiquorFluid ? state.getValue(CHARGE) : 0;
    }

    /**
     * On a server this asks getChunkNow, so a check never loads a chunk; shifting by 4 turns block
     * coordinates into chunk coordinates, e.g. x = -1 gives chunk -1.
     */
    private static boolean isLoaded(Level level, BlockPos pos) {
        if (level instanceof ServerLevel server)
            return server.getChunkSource().getChunkNow(pos.getX() >> 4, pos.getZ() >> 4) != null;
        return level.hasChunkAt(pos);
    }

    /**
     * Result is the highest of three values: each liquor neighbour's charge minus 1, the signal a
     * neighbour sends toward this block, and, where a neighbour conducts power, the direct signal
     * into it from any side. A neighbour of charge 10 next to a signal of 6 gives 9. Non-liquor
     * neighbours give -1, which the starting 0 absorbs. Unloaded positions are skipped.
     */
    public static int calculate(Level level, BlockPos pos) {
        int max = 0;
        for (Direction direction : Direction.values()) {
            BlockPos neighborPos = pos.relative(direction);
            if (!isLoaded(level, neighborPos)) continue;

            BlockState neighbor = level.getBlockState(neighborPos);
            max = Math.max(max, get(neighbor.getFluidState()) - 1);
            max = Math.max(max, neighbor.getSignal(level, neighborPos, direction));
            if (neighbor.shouldCheckWeakPower(level, neighborPos, direction)) {
                for (Direction input : Direction.values()) {
                    BlockPos inputPos = neighborPos.relative(input);
                    if (isLoaded(level, inputPos))
                        max = Math.max(max, level.getBlockState(inputPos).getDirectSignal(level, inputPos, input));
                }
            }
            // 15 is the top of CHARGE, so no later neighbour can raise it.
            if (max >= 15) return 15;
        }
        return max;
    }

    /**
     * Acts only on the server, only in a loaded chunk and only on a liquor block, with a one-tick
     * delay.
     */
    public static void schedule(Level level, BlockPos pos) {
        if (!level.isClientSide && isLoaded(level, pos)) {
            BlockState state = level.getBlockState(pos);
            if (state.getBlock() instanceof ForceCrystalMotherLiquorBlock block) {
                level.scheduleTick(pos, block, 1);
            }
        }
    }

    public static void scheduleNeighbors(Level level, BlockPos pos) {
        for (Direction direction : Direction.values()) {
            schedule(level, pos.relative(direction));
        }
    }

    /**
     * Returns the charge averaged over the liquor volume the entity's box overlaps, or 0 if it
     * touches none. A box split equally between a charge 12 cell and a charge 4 cell gives 8.
     */
    public static double sample(Entity entity) {
        // Deflate nudges the box inward to prevent an over-count
        AABB box = entity.getBoundingBox().deflate(0.001);
        double charge = 0;
        double volume = 0;
        for (BlockPos pos : BlockPos.betweenClosed(
                BlockPos.containing(box.minX, box.minY, box.minZ),
                BlockPos.containing(box.maxX, box.maxY, box.maxZ))) {
            // Prevents chunk loads
            if (!isLoaded(entity.level(), pos)) continue;
            FluidState fluid = entity.level().getFluidState(pos);
            if (!(fluid.getType() instanceof ForceCrystalMotherLiquorFluid)) continue;

            // Vertical overlap between the box and the liquor, whose top is the cell floor plus
            // the fluid height.
            double height = Math.min(box.maxY, pos.getY() + fluid.getHeight(entity.level(), pos))
                    - Math.max(box.minY, pos.getY());
            // Skips cells whose liquor surface lies at or below the bottom of the box.
            if (height <= 0) continue;
            double part = height * (Math.min(box.maxX, pos.getX() + 1) - Math.max(box.minX, pos.getX()))
                    * (Math.min(box.maxZ, pos.getZ() + 1) - Math.max(box.minZ, pos.getZ()));

            charge += part * get(fluid);
            volume += part;
        }
        return volume > 0 ? charge / volume : 0;
    }

    // Higher charge flows more slowly (5 to 30 ticks)
    public static int flowDelay(int charge) {
        // Charge 0 gives 5, charge 7 gives 5 + round(11.67) = 17, and charge 15 gives 30.
        return 5 + Math.round(25f * charge / 15);
    }

    public static int dropOff(int charge) {
        // Charges 0–7 give 1 and charges 8–15 give 2.
        return charge < 8 ? 1 : 2;
    }

    // Higher charge searches for slopes over a shorter distance (4 down to 2)
    public static int slopeDistance(int charge) {
        // Charge 7 gives 4 - round(0.93) = 3.
        return 4 - Math.round(2f * charge / 15);
    }

    public static double verticalSpeed(double charge, double gravity) {
        // Gives -1 at charge 0, 0 at charge 8 and +1 at charge 15, so charge 4 gives -0.5 and,
        // with gravity 0.08, a speed of -0.0125.
        double direction = charge <= 8 ? charge / 8 - 1 : (charge - 8) / 7;
        return direction * gravity / 3.2f;
    }

    @SubscribeEvent
    public static void chunkLoaded(ChunkEvent.Load event) {
        // Only full chunks in server levels are queued, marked as loaded.
        if (event.getChunk() instanceof LevelChunk chunk
                && event.getLevel() instanceof ServerLevel level)
            CHUNK_RECHECKS.add(new ChunkRecheck(level, chunk, true));
    }

    @SubscribeEvent
    public static void chunkUnloaded(ChunkEvent.Unload event) {
        if (event.getChunk() instanceof LevelChunk chunk
                && event.getLevel() instanceof ServerLevel level)
            CHUNK_RECHECKS.add(new ChunkRecheck(level, chunk, false));
    }

    @SubscribeEvent
    public static void levelUnloaded(LevelEvent.Unload event) {
        // Removes this level's pending rechecks so none of them run after the level is gone.
        CHUNK_RECHECKS.removeIf(recheck -> recheck.level == event.getLevel());
    }

    @SubscribeEvent
    public static void recheckChunks(ServerTickEvent.Post event) {
        ChunkRecheck recheck;
        // Drains the whole queue on each tick; any entry for another server is dropped without
        // running.
        while ((recheck = CHUNK_RECHECKS.poll()) != null) {
            if (recheck.level.getServer() == event.getServer()) recheck.run();
        }
    }

    /**
     * A loaded recheck scans its own chunk fully, and both kinds scan the two-block strip of each
     * loaded neighbour that faces this chunk.
     */
    private record ChunkRecheck(ServerLevel level, LevelChunk chunk, boolean loaded) {
        void run() {
            int chunkX = chunk.getPos().x;
            int chunkZ = chunk.getPos().z;

            // Skips the recheck if the chunk was unloaded or replaced before the tick came.
            if (loaded && level.getChunkSource().getChunkNow(chunkX, chunkZ) != chunk) return;

            if (loaded) scan(chunk, 0, 15, 0, 15);
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (dx != 0 || dz != 0) {
                        LevelChunk neighbor = level.getChunkSource().getChunkNow(chunkX + dx, chunkZ + dz);
                        if (neighbor != null) {
                            // A neighbour with dx = -1 lies toward lower x, so its local columns
                            // 14–15 touch this chunk; dx = 1 gives 0–1 and dx = 0 gives the full
                            // 0–15, so corners get a 2 by 2 column.
                            scan(neighbor,
                                    dx < 0 ? 14 : 0, dx > 0 ? 1 : 15,
                                    dz < 0 ? 14 : 0, dz > 0 ? 1 : 15);
                        }
                    }
                }
            }
        }

        private void scan(LevelChunk target, int minX, int maxX, int minZ, int maxZ) {
            LevelChunkSection[] sections = target.getSections();
            for (int i = 0; i < sections.length; i++) {
                LevelChunkSection section = sections[i];
                // maybeHas is a quick palette test that lets sections without liquor be skipped.
                if (!section.maybeHas(state -> state.getBlock() instanceof ForceCrystalMotherLiquorBlock)) continue;
                // The section index becomes a section Y, and times 16 it gives the section's
                // lowest block y.
                int baseY = target.getSectionYFromSectionIndex(i) << 4;
                for (int x = minX; x <= maxX; x++)
                    for (int z = minZ; z <= maxZ; z++)
                        for (int y = 0; y < 16; y++) {
                            BlockState state = section.getBlockState(x, y, z);
                            if (state.getBlock() instanceof ForceCrystalMotherLiquorBlock) {
                                BlockPos pos = new BlockPos(target.getPos().getMinBlockX() + x, baseY + y, target.getPos().getMinBlockZ() + z);
                                schedule(level, pos);
                                // Besides the block tick, queues a fluid tick delayed by flowDelay
                                // of the stored charge.
                                level.scheduleTick(pos, state.getFluidState().getType(),
                                        flowDelay(state.getValue(CHARGE)));
                            }
                        }
            }
        }
    }
}
