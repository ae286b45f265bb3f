// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer: only what control_engineering calls, written from its calls.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

/** The player this client controls; everything the mod reads comes from Player and Entity. */
public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level) {
        super(level);
    }
}
