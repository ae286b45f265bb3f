// Stand-in for NeoForge's net.neoforged.neoforge.network.handling.IPayloadContext: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.network.PacketListener;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    PacketListener listener();

    Player player();

    CompletableFuture<Void> enqueueWork(Runnable task);
}
