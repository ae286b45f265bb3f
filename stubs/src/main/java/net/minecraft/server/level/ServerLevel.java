// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel: only what control_engineering calls, written from its calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

import org.jetbrains.annotations.Nullable;

/** The server side of a level; the host builds one with the no-argument constructor. */
public class ServerLevel extends Level {
    @Nullable
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);

    public ServerLevel() {
        this(null, OVERWORLD);
    }

    public ServerLevel(@Nullable MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, DimensionType.OVERWORLD, false);
        this.server = server;
    }

    @Override
    @Nullable
    public MinecraftServer getServer() {
        return server;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    /**
     * Builds a new filtered list on each call, unlike Minecraft, which returns the level's own
     * player list.
     */
    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> list = new ArrayList<>();
        for (Player player : super.players()) if (player instanceof ServerPlayer serverPlayer) list.add(serverPlayer);
        return list;
    }
}
