// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer: only what control_engineering calls, written from its calls.
package net.minecraft.server.level;

import java.util.UUID;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import org.jetbrains.annotations.Nullable;

public class ServerPlayer extends Player {
    @Nullable
    private Entity camera;

    public ServerPlayer(ServerLevel level) {
        super(level);
    }

    public ServerPlayer(ServerLevel level, UUID uuid, String name) {
        super(level, uuid, name);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public Entity getCamera() {
        return camera == null ? this : camera;
    }

    /**
     * Only stores the entity; Minecraft also sends the camera change to the client.
     */
    public void setCamera(@Nullable Entity camera) {
        this.camera = camera;
    }
}
