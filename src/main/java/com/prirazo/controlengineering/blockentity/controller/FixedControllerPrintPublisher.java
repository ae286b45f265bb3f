/*
 * Keeps the print lines of the fixed controller a server player is seated at on that player's
 * client. On every player tick it builds a payload from the controller's enabled print channels
 * and sends it when it differs from what was last sent, when game time has gone backwards, or
 * every 20 ticks as a keepalive. SENT holds the last payload and tick per player UUID. When no
 * display applies, or the player changes dimension or respawns, the last payload is sent back in
 * cleared form and forgotten. Logout and server stop drop entries without sending.
 */
package com.prirazo.controlengineering.blockentity.controller;

import com.prirazo.controlengineering.block.FixedTweakedControllerSeatUse;
import com.prirazo.controlengineering.component.controller.ControllerPrintConfiguration;
import com.prirazo.controlengineering.network.FixedControllerPrintNetwork;
import com.prirazo.controlengineering.network.FixedControllerPrintPayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Publishes the printed output of an {@link AbstractFixedControllerBlockEntity}
 * to a player sitting at the controller's seat.
 */
@EventBusSubscriber(modid = "control_engineering")
public final class FixedControllerPrintPublisher {
    /**
     * Ticks after which an unchanged payload is sent again; sent at tick 100 and unchanged, it is
     * sent again at tick 120.
     */
    private static final long KEEPALIVE_TICKS = 20L;
    /**
     * Last payload and send tick per player, touched only from event handlers.
     */
    private static final Map<UUID, SentDisplay> SENT = new HashMap<>();

    private FixedControllerPrintPublisher() {
    }

    @SubscribeEvent
    public static void playerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        FixedControllerPrintPayload next = displayFor(player);
        SentDisplay previous = SENT.get(player.getUUID());
        // A null result ends the display: a player with an entry gets a cleared payload, one
        // without gets nothing.
        if (next == null) {
            clearDisplay(player);
            return;
        }

        long tick = player.serverLevel().getGameTime();
        if (previous == null
                || !next.equals(previous.payload())
                || tick < previous.tick()
                || tick - previous.tick() >= KEEPALIVE_TICKS) {
            FixedControllerPrintNetwork.send(player, next);
            SENT.put(player.getUUID(), new SentDisplay(next, tick));
        }
    }

    private static FixedControllerPrintPayload displayFor(ServerPlayer player) {
        // Dead players and spectators get no display.
        if (!player.isAlive() || player.isSpectator()) {
            return null;
        }
        ServerLevel level = player.serverLevel();
        BlockPos controllerPos = FixedTweakedControllerSeatUse.findControllerAtSeat(level, player);
        // The chunk is checked before getBlockEntity so the lookup is only made at loaded
        // positions, and a removed controller counts as none.
        if (controllerPos == null || !level.hasChunkAt(controllerPos)
                || !(level.getBlockEntity(controllerPos)
                instanceof AbstractFixedControllerBlockEntity controller) || controller.isRemoved()) {
            return null;
        }

        List<FixedControllerPrintPayload.Line> lines = new ArrayList<>(ControllerPrintConfiguration.CHANNEL_COUNT);
        for (int index = 0; index < ControllerPrintConfiguration.CHANNEL_COUNT; index++) {
            ControllerPrintConfiguration.Line config = controller.printing().line(index);
            if (!config.enabled()) {
                continue;
            }
            // The input is formatted by the channel's configured data type; a null result prints
            // as the literal text null.
            String value = controller.printInputs().formattedValue(index, config.dataType());
            if (value == null) {
                value = "null";
            }
            String text = config.prefix() + value + config.suffix();
            // The joined prefix, value and suffix are cut to the payload's maximum length.
            if (text.length() > FixedControllerPrintPayload.MAX_TEXT_LENGTH) {
                text = text.substring(0, FixedControllerPrintPayload.MAX_TEXT_LENGTH);
            }
            // The first character of the configured color is dropped and the rest parsed as hex,
            // so "#FF8000" gives 16744448; text that is not hex throws NumberFormatException.
            int color = Integer.parseInt(config.color().substring(1), 16);
            lines.add(new FixedControllerPrintPayload.Line(index, text, config.offsetX(),
                    config.offsetY(), config.alignment(), config.scale(), color));
        }
        // With no enabled channel the result is null, which clears any shown display.
        return lines.isEmpty() ? null : new FixedControllerPrintPayload(level.dimension().location(),
                controllerPos, controller.plantEndpointId().value(), lines);
    }

    private static void clearDisplay(ServerPlayer player) {
        SentDisplay previous = SENT.remove(player.getUUID());
        if (previous != null) {
            FixedControllerPrintNetwork.send(player, previous.payload().cleared());
        }
    }

    @SubscribeEvent
    public static void dimensionChanged(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            clearDisplay(player);
        }
    }

    @SubscribeEvent
    public static void respawned(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            clearDisplay(player);
        }
    }

    @SubscribeEvent
    public static void loggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // No cleared payload is sent at logout; the entry is only dropped so the map does not keep
        // departed players.
        SENT.remove(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public static void serverStopped(ServerStoppedEvent event) {
        SENT.clear();
    }

    private record SentDisplay(FixedControllerPrintPayload payload, long tick) {
    }
}
