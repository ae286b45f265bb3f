// Stand-in for NeoForge's net.neoforged.neoforge.network.PacketDistributor: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor {
    // Everything sent, in order, so the host can read or deliver it.
    private static final List<Sent> SENT = new ArrayList<>();

    private PacketDistributor() {
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        record(player, payload, payloads);
    }

    public static void sendToPlayersInDimension(ServerLevel level, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        record(level, payload, payloads);
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        record("server", payload, payloads);
    }

    public static synchronized List<Sent> drainSent() {
        List<Sent> drained = new ArrayList<>(SENT);
        SENT.clear();
        return drained;
    }

    /**
     * Nothing is sent anywhere here, unlike NeoForge; each payload is queued with its target (a
     * player, a level or the string server) until drainSent.
     */
    private static synchronized void record(Object target, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        SENT.add(new Sent(target, payload));
        for (CustomPacketPayload extra : payloads) {
            SENT.add(new Sent(target, extra));
        }
    }

    public record Sent(Object target, CustomPacketPayload payload) {
    }
}
