// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel: only what control_engineering calls, written from its calls.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

/** The level the client shows (client side); everything the mod reads comes from Level. */
public class ClientLevel extends Level {
    public ClientLevel() {
        super(true);
    }

    public ClientLevel(ResourceKey<Level> dimension, DimensionType dimensionType) {
        super(dimension, dimensionType, true);
    }
}
