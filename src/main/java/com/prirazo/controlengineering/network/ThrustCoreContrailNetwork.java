/*
 * Registers the contrail payload as a server-to-client message and sends it to a single player; on
 * the client, each received payload is passed to the contrail renderer.
 */
package com.prirazo.controlengineering.network;

import com.prirazo.controlengineering.client.ThrustCoreContrailRenderer;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.HandlerThread;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Typed client-only registration. The common class is safe on a dedicated server;
 * only the nested handler below is classloaded on the client distribution.
 */
public final class ThrustCoreContrailNetwork {

    private ThrustCoreContrailNetwork() {
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // Handlers on this registrar run on the main thread, so the renderer receives payloads
        // there and not on the network thread; "1" is the version string passed to the registrar.
        PayloadRegistrar registrar = event.registrar("1")
                .executesOn(HandlerThread.MAIN);
        registrar.playToClient(ThrustCoreContrailPayload.TYPE, ThrustCoreContrailPayload.STREAM_CODEC,
                ThrustCoreContrailNetwork::handle);
    }

    public static void send(ServerPlayer player, ThrustCoreContrailPayload payload) {
        PacketDistributor.sendToPlayer(player, payload);
    }

    private static void handle(ThrustCoreContrailPayload payload, IPayloadContext context) {
        // On a dedicated server the dist is not client, so ClientHandler is never touched and the
        // renderer class it names does not need to load.
        if (FMLEnvironment.dist.isClient()) {
            ClientHandler.handle(payload);
        }
    }

    private static final class ClientHandler {
        private static void handle(ThrustCoreContrailPayload payload) {
            ThrustCoreContrailRenderer.accept(payload);
        }
    }
}
