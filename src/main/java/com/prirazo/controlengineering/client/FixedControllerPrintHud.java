/*
 * Holds the latest print payload from the server for the controller the player sits at and draws
 * its text lines on the HUD. accept stores an active payload only if it came over the current
 * connection and matches the seat; an inactive one clears the snapshot when sameSource matches it.
 * On every tick and every frame, validateSnapshot drops the snapshot once the level, connection or
 * seat stops matching, or once no payload has arrived for too long.
 */
package com.prirazo.controlengineering.client;

import com.prirazo.controlengineering.block.FixedTweakedControllerSeatUse;
import com.prirazo.controlengineering.blockentity.controller.AbstractFixedControllerBlockEntity;
import com.prirazo.controlengineering.network.FixedControllerPrintPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

@EventBusSubscriber(modid = "control_engineering", value = Dist.CLIENT)
public final class FixedControllerPrintHud {

    /**
     * Longest allowed gap in game ticks between payloads; a snapshot received at tick 1000 is
     * dropped at tick 1061.
     */
    private static final long TIMEOUT_TICKS = 60L;

    private static FixedControllerPrintPayload snapshot;
    /**
     * Connection and level the snapshot came from; a later change to either makes the snapshot
     * stale.
     */
    private static ClientPacketListener connection;
    private static ClientLevel sourceLevel;
    private static long lastReceivedTick;

    private FixedControllerPrintHud() {}

    public static void accept(
            final FixedControllerPrintPayload payload, final IPayloadContext context) {
        final Minecraft client = Minecraft.getInstance();
        if (!(context.listener() instanceof ClientPacketListener packetListener)
                || packetListener != client.getConnection()
                || !packetListener.isAcceptingMessages()
                || client.level == null
                || packetListener.getLevel() != client.level) {
            return;
        }
        // An inactive payload clears the HUD only when sameSource matches it against the held
        // snapshot; otherwise it is ignored.
        if (!payload.active()) {
            if (payload.sameSource(snapshot)) {
                clear();
            }
            return;
        }
        if (!matchesCurrentSeat(client, payload)) {
            return;
        }

        snapshot = payload;
        connection = packetListener;
        sourceLevel = client.level;
        lastReceivedTick = sourceLevel.getGameTime();
    }

    @SubscribeEvent
    public static void clientTick(final ClientTickEvent.Post event) {
        validateSnapshot(Minecraft.getInstance());
    }

    @SubscribeEvent
    public static void render(final RenderGuiEvent.Post event) {
        final Minecraft client = Minecraft.getInstance();
        if (!validateSnapshot(client) || client.options.hideGui) {
            return;
        }

        final GuiGraphics graphics = event.getGuiGraphics();
        final double centerX = client.getWindow().getGuiScaledWidth() / 2.0D;
        final double centerY = client.getWindow().getGuiScaledHeight() / 2.0D;
        // The anchor is measured from an unscaled line height; the line's scale is applied
        // after the anchor has been selected.
        final double halfLineHeight = client.font.lineHeight / 2.0D;

        for (final FixedControllerPrintPayload.Line printedLine : snapshot.lines()) {
            // Offsets are fractions of half the screen: with a 480-wide GUI, centerX is 240, so
            // offsetX 0.5 gives anchorX 360 and offsetX -1 gives 0.
            final double anchorX = centerX + printedLine.offsetX() * centerX;
            // At scale 1, the half-line shift here and the full-line lift below put the text's
            // vertical centre on the anchor row; at larger scales the text grows upward from
            // anchorY.
            final double anchorY = centerY + halfLineHeight + printedLine.offsetY() * centerY;
            final int unscaledWidth = client.font.width(printedLine.text());
            // The alignment offset is in unscaled pixels but is applied after the scale, so right
            // alignment ends the text exactly at the anchor at any scale; an unknown alignment
            // string throws.
            final double alignedX = switch (printedLine.alignment()) {
                case "left" -> 0.0D;
                case "center" -> -unscaledWidth / 2.0D;
                case "right" -> -unscaledWidth;
                default -> throw new IllegalArgumentException("Unknown print alignment");
            };

            graphics.pose().pushPose();
            try {
                graphics.pose().translate(anchorX, anchorY, 0.0D);
                graphics.pose()
                        .scale(
                                (float) printedLine.scale(),
                                (float) printedLine.scale(),
                                1.0f);
                graphics.pose().translate(alignedX, -client.font.lineHeight, 0.0D);
                graphics.drawString(
                        client.font,
                        printedLine.text(),
                        0,
                        0,
                        printedLine.color(),
                        true);
            } finally {
                graphics.pose().popPose();
            }
        }
    }

    /**
     * Returns whether a snapshot is held and still valid. It clears the snapshot when the level or
     * connection has changed, the connection no longer accepts messages, the seat no longer
     * matches, or the timeout has passed.
     */
    private static boolean validateSnapshot(final Minecraft client) {
        if (snapshot == null) {
            return false;
        }
        if (client.level != sourceLevel
                || client.getConnection() != connection
                || connection == null
                || !connection.isAcceptingMessages()
                || !matchesCurrentSeat(client, snapshot)) {
            clear();
            return false;
        }
        final long now = sourceLevel.getGameTime();
        // A game time below the receive tick, as when the clock moves backward, is also treated as
        // stale.
        if (now < lastReceivedTick || now - lastReceivedTick > TIMEOUT_TICKS) {
            clear();
            return false;
        }
        return true;
    }

    /**
     * True only for a living, non-spectator player in the payload's dimension who sits at the
     * controller at the payload's position, where that chunk is loaded and the block entity there
     * is a live fixed controller with the payload's endpoint id.
     */
    private static boolean matchesCurrentSeat(
            final Minecraft client, final FixedControllerPrintPayload payload) {
        if (client.level == null
                || client.player == null
                || !client.player.isAlive()
                || client.player.isSpectator()
                || !client.level.dimension().location().equals(payload.dimension())) {
            return false;
        }
        final BlockPos controllerPos =
                FixedTweakedControllerSeatUse.findControllerAtSeat(client.level, client.player);
        return payload.sourcePos().equals(controllerPos)
                && client.level.hasChunkAt(controllerPos)
                && client.level.getBlockEntity(controllerPos)
                        instanceof AbstractFixedControllerBlockEntity controller
                && !controller.isRemoved()
                && controller.plantEndpointId().value().equals(payload.endpointId());
    }

    public static void clear() {
        snapshot = null;
        connection = null;
        sourceLevel = null;
        lastReceivedTick = 0L;
    }
}
