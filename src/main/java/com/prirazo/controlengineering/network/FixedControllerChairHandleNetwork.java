/*
 * Registers and dispatches the fixed controller packets: two server-to-client animation packets
 * handed to FixedControllerAnimationClient, and two client-to-server requests for capture and for
 * opening the config menu. Send helpers wrap PacketDistributor for each direction. The server
 * handlers load nothing: they return early unless the position is loaded, holds a controller block
 * state and has an AbstractFixedControllerBlockEntity.
 */
package com.prirazo.controlengineering.network;

import com.prirazo.controlengineering.block.FixedTweakedControllerBlock;
import com.prirazo.controlengineering.block.FixedTweakedControllerSeatUse;
import com.prirazo.controlengineering.blockentity.controller.AbstractFixedControllerBlockEntity;
import com.prirazo.controlengineering.client.FixedControllerAnimationClient;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.HandlerThread;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class FixedControllerChairHandleNetwork {
    private FixedControllerChairHandleNetwork() {
    }

    /**
     * Network version "3"; all handlers run on the main game thread.
     */
    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("3").executesOn(HandlerThread.MAIN);
        registrar.playToClient(
            FixedControllerChairHandlePayload.TYPE,
            FixedControllerChairHandlePayload.STREAM_CODEC,
            FixedControllerChairHandleNetwork::handleChairHandle
        );
        registrar.playToClient(
            ControlColumnAnimationPayload.TYPE,
            ControlColumnAnimationPayload.STREAM_CODEC,
            FixedControllerChairHandleNetwork::handleControlColumnAnimation
        );
        registrar.playToServer(
            FixedControllerCapturePayload.TYPE,
            FixedControllerCapturePayload.STREAM_CODEC,
            FixedControllerChairHandleNetwork::handleCapture
        );
        registrar.playToServer(
            FixedControllerConfigPayload.TYPE,
            FixedControllerConfigPayload.STREAM_CODEC,
            FixedControllerChairHandleNetwork::handleOpenConfig
        );
    }

    /**
     * Broadcasts to every player in the given level's dimension, not only to those near the block.
     */
    public static void send(ServerLevel level, CustomPacketPayload payload) {
        PacketDistributor.sendToPlayersInDimension(level, payload);
    }

    /**
     * Called from the client; the server handler drops the request unless the dimension matches
     * the sender's current level.
     */
    public static void requestCapture(ResourceLocation dimension, BlockPos controllerPos, boolean captured) {
        PacketDistributor.sendToServer(new FixedControllerCapturePayload(dimension, controllerPos, captured));
    }

    public static void requestOpenConfig(BlockPos controllerPos) {
        PacketDistributor.sendToServer(new FixedControllerConfigPayload(controllerPos));
    }

    /**
     * The menu opens only if the sender is a server player and the position is loaded. The block
     * there must be a controller with a fixed controller block entity, and the player must either
     * be able to use it from a seat or be within controller range.
     */
    private static void handleOpenConfig(FixedControllerConfigPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }
            BlockPos pos = payload.controllerPos();
            // hasChunkAt comes before getBlockState so an unloaded position is not read or loaded
            // by a client request.
            if (!player.serverLevel().hasChunkAt(pos)
                || !FixedTweakedControllerSeatUse.isController(player.serverLevel().getBlockState(pos))) {
                return;
            }
            BlockEntity blockEntity = player.serverLevel().getBlockEntity(pos);
            if (!(blockEntity instanceof AbstractFixedControllerBlockEntity controller)) {
                return;
            }
            // Either check is enough: seated use is tried first, and the range test runs only when
            // it fails.
            if (!FixedTweakedControllerSeatUse.canUseFromSeat(player, pos, player.serverLevel().getBlockState(pos))
                && !AbstractFixedControllerBlockEntity.controllerInRange(player, player.serverLevel(), pos)) {
                return;
            }
            FixedTweakedControllerBlock.openControllerMenu(player, controller);
        });
    }

    /**
     * Client-bound handlers delegate straight to FixedControllerAnimationClient with the payload
     * and context.
     */
    private static void handleChairHandle(FixedControllerChairHandlePayload payload, IPayloadContext context) {
        FixedControllerAnimationClient.handleChairHandle(payload, context);
    }

    private static void handleControlColumnAnimation(ControlColumnAnimationPayload payload, IPayloadContext context) {
        FixedControllerAnimationClient.handleControlColumn(payload, context);
    }

    /**
     * Runs each guard in turn and quietly ignores the request at the first failure: the sender
     * must be a server player in the named dimension, at a loaded position holding a controller
     * block state with a fixed controller block entity.
     */
    private static void handleCapture(FixedControllerCapturePayload payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)) {
            return;
        }
        if (!player.serverLevel().dimension().location().equals(payload.dimension())) {
            return;
        }
        BlockPos pos = payload.controllerPos();
        if (!player.serverLevel().hasChunkAt(pos)) {
            return;
        }
        BlockState state = player.serverLevel().getBlockState(pos);
        if (!FixedTweakedControllerSeatUse.isController(state)) {
            return;
        }
        BlockEntity blockEntity = player.serverLevel().getBlockEntity(pos);
        if (!(blockEntity instanceof AbstractFixedControllerBlockEntity controller)) {
            return;
        }
        // Refreshes the controller's record of its local occupant before isUsedBy, so the
        // ownership check sees the current occupant rather than a stale one.
        controller.reconcileLocalOccupant();
        if (!controller.isUsedBy(player)) {
            return;
        }
        // Only the player currently using the controller can change its captured flag.
        controller.setLocalCaptured(player, payload.captured());
    }
}
