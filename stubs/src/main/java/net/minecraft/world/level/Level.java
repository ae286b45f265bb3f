// Stand-in for Minecraft's net.minecraft.world.level.Level: only what control_engineering calls, written from its calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * A world held in memory: chunks made on first write, block states and block entities per
 * position, entities by UUID, scheduled block and fluid ticks. The host drives it with tick().
 */
public abstract class Level implements LevelAccessor, AutoCloseable {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");
    private static final Direction[] UPDATE_ORDER = {
            Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH};

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    private final LevelLightEngine lightEngine = new LevelLightEngine(this);
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    private final List<BlockEntity> pendingLoad = new ArrayList<>();
    private long tickSequence;
    private long gameTime;
    @Nullable
    private HolderLookup.Provider registries;

    protected Level(ResourceKey<Level> dimension, DimensionType dimensionType, boolean isClientSide) {
        this.dimension = dimension;
        this.dimensionType = dimensionType;
        this.isClientSide = isClientSide;
    }

    protected Level(boolean isClientSide) {
        this(OVERWORLD, DimensionType.OVERWORLD, isClientSide);
    }

    private static ResourceKey<Level> key(String path) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath("minecraft", path));
    }

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Override
    public DimensionType dimensionType() {
        return dimensionType;
    }

    @Override
    public long getGameTime() {
        return gameTime;
    }

    @Override
    public RandomSource getRandom() {
        return random;
    }

    @Override
    @Nullable
    public MinecraftServer getServer() {
        // This is always null here, even in a ServerLevel subclass unless it overrides it, while
        // Minecraft's server level returns its running server.
        return null;
    }

    /** The registries handed to save and load code; set by the host. */
    public HolderLookup.Provider registryAccess() {
        // This is null until setRegistryAccess is called, unlike Minecraft, whose levels always
        // carry their registry access.
        return registries;
    }

    public void setRegistryAccess(HolderLookup.Provider registries) {
        this.registries = registries;
    }

    // ---- chunks

    @Nullable
    public LevelChunk getChunkIfLoaded(int chunkX, int chunkZ) {
        return chunks.get(ChunkPos.asLong(chunkX, chunkZ));
    }

    /** The chunk at chunk coordinates, made (empty) if it is not there yet. */
    public LevelChunk getChunk(int chunkX, int chunkZ) {
        // A missing chunk is made empty on first request here, while Minecraft's server loads it
        // from disk or generates its terrain.
        return chunks.computeIfAbsent(ChunkPos.asLong(chunkX, chunkZ), key -> new LevelChunk(this, new ChunkPos(chunkX, chunkZ)));
    }

    public LevelChunk getChunkAt(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public Collection<LevelChunk> loadedChunks() {
        return chunks.values();
    }

    @Override
    public boolean hasChunkAt(BlockPos pos) {
        return getChunkIfLoaded(pos.getX() >> 4, pos.getZ() >> 4) != null;
    }

    public boolean isLoaded(BlockPos pos) {
        return !isOutsideBuildHeight(pos) && hasChunkAt(pos);
    }

    // ---- blocks

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Minecraft returns void air outside the build height, and this stub returns plain air.
        if (isOutsideBuildHeight(pos)) return Blocks.AIR.defaultBlockState();
        LevelChunk chunk = getChunkIfLoaded(pos.getX() >> 4, pos.getZ() >> 4);
        // A chunk never touched reads as air here without being created, while Minecraft's server
        // loads or generates it first.
        return chunk == null ? Blocks.AIR.defaultBlockState() : chunk.getBlockState(pos);
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, 512);
    }

    /**
     * Stores the state. UPDATE_NEIGHBORS calls the six neighbours' neighborChanged; without
     * UPDATE_KNOWN_SHAPE the neighbours' updateShape runs and their new shapes are stored.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (isOutsideBuildHeight(pos)) return false;
        BlockState old = getChunkAt(pos).setBlockState(pos, state, (flags & Block.UPDATE_MOVE_BY_PISTON) != 0);
        if (old == null) return false;
        BlockState now = getBlockState(pos);
        if (now != state) return true;
        if ((flags & Block.UPDATE_CLIENTS) != 0) sendBlockUpdated(pos, old, state, flags);
        // Neighbours are told at once and recursively, depth first, while Minecraft queues these
        // calls in a collecting updater, so long chains run in a different order. Comparator
        // updates for blocks with analog output are not sent here.
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) updateNeighborsAt(pos, state.getBlock());
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && recursionLeft > 0) {
            int neighbourFlags = flags & ~(Block.UPDATE_NEIGHBORS | Block.UPDATE_SUPPRESS_DROPS);
            // Shape updates reuse the neighbour-changed order here, while Minecraft walks west,
            // east, north, south, down, up. Minecraft also updates indirect diagonal shapes and
            // breaks a neighbour that updateShape turns to air through destroyBlock, with drops
            // unless UPDATE_SUPPRESS_DROPS is set. This stub only stores the new state.
            for (Direction direction : UPDATE_ORDER) {
                BlockPos neighborPos = pos.relative(direction);
                BlockState neighbor = getBlockState(neighborPos);
                BlockState updated = neighbor.updateShape(direction.getOpposite(), state, this, neighborPos, pos);
                if (updated != neighbor) setBlock(neighborPos, updated, neighbourFlags, recursionLeft - 1);
            }
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    public boolean removeBlock(BlockPos pos, boolean movedByPiston) {
        BlockState air = getFluidState(pos).createLegacyBlock();
        return setBlock(pos, air, Block.UPDATE_ALL | (movedByPiston ? Block.UPDATE_MOVE_BY_PISTON : 0));
    }

    /** Tells clients about a changed block; there are no clients in the stand-in. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public void updateNeighborsAt(BlockPos pos, Block block) {
        for (Direction direction : UPDATE_ORDER) neighborChanged(pos.relative(direction), block, pos);
    }

    public void neighborChanged(BlockPos pos, Block neighborBlock, BlockPos neighborPos) {
        if (isClientSide) return;
        getBlockState(pos).handleNeighborChanged(this, pos, neighborBlock, neighborPos, false);
    }

    // ---- block entities

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) return null;
        LevelChunk chunk = getChunkIfLoaded(pos.getX() >> 4, pos.getZ() >> 4);
        return chunk == null ? null : chunk.getBlockEntity(pos);
    }

    /** Puts the block entity at its position, replacing (and removing) any other one there. */
    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.getBlockPos();
        if (isOutsideBuildHeight(pos)) return;
        blockEntity.setLevel(this);
        blockEntity.clearRemoved();
        // Nothing checks that the block state at pos has a block entity, while Minecraft's chunk
        // refuses such a block entity with a warning.
        BlockEntity old = getChunkAt(pos).getBlockEntities().put(pos, blockEntity);
        if (old != null && old != blockEntity) old.setRemoved();
        pendingLoad.add(blockEntity);
    }

    public void removeBlockEntity(BlockPos pos) {
        LevelChunk chunk = getChunkIfLoaded(pos.getX() >> 4, pos.getZ() >> 4);
        if (chunk == null) return;
        BlockEntity removed = chunk.getBlockEntities().remove(pos);
        if (removed != null) removed.setRemoved();
    }

    public void blockEntityChanged(BlockPos pos) {
        LevelChunk chunk = getChunkIfLoaded(pos.getX() >> 4, pos.getZ() >> 4);
        if (chunk != null) chunk.setUnsaved(true);
    }

    /**
     * Host-only: calls onLoad on block entities added since the last call, then runs the ticker
     * each block's getTicker returns for its block entity.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tickBlockEntities() {
        List<BlockEntity> loading = new ArrayList<>(pendingLoad);
        pendingLoad.clear();
        for (BlockEntity blockEntity : loading) {
            if (!blockEntity.isRemoved() && blockEntity.getLevel() == this) blockEntity.onLoad();
        }
        List<BlockEntity> all = new ArrayList<>();
        for (LevelChunk chunk : chunks.values()) all.addAll(chunk.getBlockEntities().values());
        for (BlockEntity blockEntity : all) {
            if (blockEntity.isRemoved() || blockEntity.getLevel() != this) continue;
            BlockPos pos = blockEntity.getBlockPos();
            BlockState state = getBlockState(pos);
            if (!blockEntity.getType().isValid(state)) continue;
            BlockEntityTicker ticker = state.getTicker(this, (BlockEntityType) blockEntity.getType());
            if (ticker != null) ticker.tick(this, pos, state, blockEntity);
        }
    }

    /** Host-only: advances the game time, runs the scheduled ticks now due, then the block entities. */
    public void tick() {
        gameTime++;
        List<ScheduledTick> due = new ArrayList<>();
        for (Iterator<ScheduledTick> it = scheduledTicks.iterator(); it.hasNext(); ) {
            ScheduledTick scheduled = it.next();
            if (scheduled.dueTime() <= gameTime) {
                due.add(scheduled);
                it.remove();
            }
        }
        // Block and fluid ticks share one order here, by due time and then sequence. Minecraft
        // runs all due block ticks before any fluid tick, also orders them by priority, and caps
        // each pass at 65536.
        due.sort(Comparator.comparingLong(ScheduledTick::dueTime).thenComparingLong(ScheduledTick::sequence));
        for (ScheduledTick scheduled : due) {
            if (scheduled.type() instanceof Block block) {
                BlockState state = getBlockState(scheduled.pos());
                if (state.is(block) && this instanceof ServerLevel server) state.tick(server, scheduled.pos(), random);
            } else if (scheduled.type() instanceof Fluid fluid) {
                FluidState state = getFluidState(scheduled.pos());
                if (state.is(fluid)) state.tick(this, scheduled.pos());
            }
        }
        // Entities are never ticked here, while Minecraft's server level ticks them every tick as
        // well.
        tickBlockEntities();
    }

    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        schedule(pos, block, delay);
    }

    @Override
    public void scheduleTick(BlockPos pos, Fluid fluid, int delay) {
        schedule(pos, fluid, delay);
    }

    private void schedule(BlockPos pos, Object type, int delay) {
        for (ScheduledTick scheduled : scheduledTicks) {
            if (scheduled.type() == type && scheduled.pos().equals(pos)) return;
        }
        scheduledTicks.add(new ScheduledTick(pos, type, gameTime + Math.max(delay, 1), tickSequence++));
    }

    public boolean hasScheduledTick(BlockPos pos, Object type) {
        for (ScheduledTick scheduled : scheduledTicks) {
            if (scheduled.type() == type && scheduled.pos().equals(pos)) return true;
        }
        return false;
    }

    private record ScheduledTick(BlockPos pos, Object type, long dueTime, long sequence) {
    }

    // ---- redstone

    /** The signal the block at pos sends toward direction; a conductor also passes on what powers it directly. */
    public int getSignal(BlockPos pos, Direction direction) {
        BlockState state = getBlockState(pos);
        int signal = state.getSignal(this, pos, direction);
        return state.shouldCheckWeakPower(this, pos, direction) ? Math.max(signal, getDirectSignalTo(pos)) : signal;
    }

    public boolean hasSignal(BlockPos pos, Direction direction) {
        return getSignal(pos, direction) > 0;
    }

    public int getDirectSignal(BlockPos pos, Direction direction) {
        return getBlockState(pos).getDirectSignal(this, pos, direction);
    }

    public int getDirectSignalTo(BlockPos pos) {
        int signal = 0;
        for (Direction direction : Direction.values()) {
            signal = Math.max(signal, getDirectSignal(pos.relative(direction), direction));
            if (signal >= 15) return signal;
        }
        return signal;
    }

    public boolean hasNeighborSignal(BlockPos pos) {
        for (Direction direction : Direction.values()) {
            if (getSignal(pos.relative(direction), direction) > 0) return true;
        }
        return false;
    }

    public int getBestNeighborSignal(BlockPos pos) {
        int signal = 0;
        for (Direction direction : Direction.values()) {
            signal = Math.max(signal, getSignal(pos.relative(direction), direction));
            if (signal >= 15) return signal;
        }
        return signal;
    }

    // ---- entities

    /** Adds the entity to the level; false if one with the same UUID is already there. */
    public boolean addFreshEntity(Entity entity) {
        if (entities.containsKey(entity.getUUID())) return false;
        entities.put(entity.getUUID(), entity);
        return true;
    }

    @Nullable
    public Entity getEntity(UUID uuid) {
        Entity entity = entities.get(uuid);
        return entity == null || entity.isRemoved() ? null : entity;
    }

    public List<Entity> getAllEntities() {
        List<Entity> list = new ArrayList<>();
        for (Entity entity : entities.values()) if (!entity.isRemoved()) list.add(entity);
        return list;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        return getEntitiesOfClass(type, area, entity -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> list = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (!entity.isRemoved() && type.isInstance(entity) && entity.getBoundingBox().intersects(area)) {
                T cast = type.cast(entity);
                if (filter.test(cast)) list.add(cast);
            }
        }
        return list;
    }

    public List<? extends Player> players() {
        List<Player> list = new ArrayList<>();
        for (Entity entity : entities.values()) if (entity instanceof Player player && !player.isRemoved()) list.add(player);
        return list;
    }

    @Nullable
    public Player getPlayerByUUID(UUID uuid) {
        return getEntity(uuid) instanceof Player player ? player : null;
    }

    // ---- output and rendering (nothing to do in the stand-in)

    @Override
    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    @Override
    public float getShade(Direction direction, boolean shade) {
        // This is fixed at full brightness, while Minecraft's client level darkens shaded faces by
        // their direction.
        return 1.0F;
    }

    @Override
    public LevelLightEngine getLightEngine() {
        return lightEngine;
    }

    @Override
    public int getBlockTint(BlockPos pos, ColorResolver resolver) {
        // This is fixed white, while Minecraft's client level blends the resolver's biome colours
        // around pos.
        return 0xFFFFFF;
    }

    @Override
    public void close() {
    }
}
