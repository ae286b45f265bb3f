/*
 * Client-to-server request asking the server to open the configuration menu of the fixed
 * controller at a position.
 */
package com.prirazo.controlengineering.network;

import com.prirazo.controlengineering.ControlEngineering;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record FixedControllerConfigPayload(BlockPos controllerPos) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<FixedControllerConfigPayload> TYPE = new CustomPacketPayload.Type<>(
        ControlEngineering.id("open_fixed_controller_config")
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, FixedControllerConfigPayload> STREAM_CODEC =
        StreamCodec.composite(
            BlockPos.STREAM_CODEC,
            FixedControllerConfigPayload::controllerPos,
            FixedControllerConfigPayload::new
        );

    /**
     * Stores an immutable position so later changes to a mutable BlockPos passed by the caller do
     * not alter the payload.
     */
    public FixedControllerConfigPayload {
        controllerPos = controllerPos.immutable();
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
