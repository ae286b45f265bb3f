/*
 * Passes chair-handle and control-column animation payloads on to their client stores only when
 * they belong to the current live connection and level. Both stores are wiped when the level on
 * screen unloads or when clear is called directly.
 */
package com.prirazo.controlengineering.client;

import com.prirazo.controlengineering.network.ControlColumnAnimationClient;
import com.prirazo.controlengineering.network.ControlColumnAnimationPayload;
import com.prirazo.controlengineering.network.FixedControllerChairHandleClient;
import com.prirazo.controlengineering.network.FixedControllerChairHandlePayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class FixedControllerAnimationClient {

    private FixedControllerAnimationClient() {}

    public static void handleChairHandle(
            final FixedControllerChairHandlePayload payload, final IPayloadContext context) {
        if (!isCurrentSession(context)) {
            return;
        }

        FixedControllerChairHandleClient.accept(payload);
    }

    public static void handleControlColumn(
            final ControlColumnAnimationPayload payload, final IPayloadContext context) {
        if (!isCurrentSession(context)) {
            return;
        }

        ControlColumnAnimationClient.accept(payload);
    }

    /**
     * True only if the payload arrived on the client's current packet listener, that listener
     * still accepts messages, and its level is the one the client shows; a packet from a closed or
     * replaced connection fails the identity checks.
     */
    private static boolean isCurrentSession(final IPayloadContext context) {
        final Minecraft client = Minecraft.getInstance();
        return context.listener() instanceof ClientPacketListener packetListener
                && packetListener == client.getConnection()
                && packetListener.isAcceptingMessages()
                && client.level != null
                && packetListener.getLevel() == client.level;
    }

    /**
     * Unloading a level other than the one on screen leaves both stores alone.
     */
    public static void levelUnloaded(final ClientLevel level) {
        if (level == Minecraft.getInstance().level) {
            clear();
        }
    }

    public static void clear() {
        FixedControllerChairHandleClient.clear();
        ControlColumnAnimationClient.clear();
    }
}
