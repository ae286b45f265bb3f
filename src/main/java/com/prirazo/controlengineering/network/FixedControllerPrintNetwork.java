/*
 * Registers a server-to-client packet for the fixed controller print HUD and sends it to a single
 * player. On receipt, the payload is passed to FixedControllerPrintHud only when running on a
 * client distribution.
 */
package com.prirazo.controlengineering.network;

import com.prirazo.controlengineering.client.FixedControllerPrintHud;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.HandlerThread;

public final class FixedControllerPrintNetwork {
    private FixedControllerPrintNetwork() {
    }

    /**
     * Versioned "1" on its own registrar, separate from the chair handle network; handling runs on
     * the main thread.
     */
    public static void register(RegisterPayloadHandlersEvent event) {
        event
            .registrar("1")
            .executesOn(HandlerThread.MAIN)
            .playToClient(
                FixedControllerPrintPayload.TYPE,
                FixedControllerPrintPayload.STREAM_CODEC,
                FixedControllerPrintNetwork::handle
            );
    }

    public static void send(ServerPlayer player, FixedControllerPrintPayload payload) {
        PacketDistributor.sendToPlayer(player, payload);
    }

    /**
     * The distribution check keeps a dedicated server from reaching the client HUD code if this
     * handler is ever invoked there.
     */
    private static void handle(FixedControllerPrintPayload payload, IPayloadContext context) {
        if (FMLEnvironment.dist.isClient()) {
            ClientHandler.handle(payload, context);
        }
    }

    /**
     * The HUD call sits in a nested class so that FixedControllerPrintHud is referenced only from
     * code that runs after the client check has passed.
     */
    private static final class ClientHandler {
        private static void handle(FixedControllerPrintPayload payload, IPayloadContext context) {
            FixedControllerPrintHud.accept(payload, context);
        }
    }

}
