/*
 * Client-to-server request to mark a fixed controller as captured or released for the sending
 * player. It carries the dimension id, the controller position and the flag, which the server
 * handler checks against the player's own level before acting.
 */
package com.prirazo.controlengineering.network;

import com.prirazo.controlengineering.ControlEngineering;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record FixedControllerCapturePayload(
    ResourceLocation dimension,
    BlockPos controllerPos,
    boolean captured
) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<FixedControllerCapturePayload> TYPE = new CustomPacketPayload.Type<>(
        ControlEngineering.id("fixed_controller_capture")
    );

    /**
     * Encodes the dimension as a ResourceLocation, then the position, then the boolean, and
     * decodes in that same order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FixedControllerCapturePayload> STREAM_CODEC =
        StreamCodec.composite(
            ResourceLocation.STREAM_CODEC,
            FixedControllerCapturePayload::dimension,
            BlockPos.STREAM_CODEC,
            FixedControllerCapturePayload::controllerPos,
            ByteBufCodecs.BOOL,
            FixedControllerCapturePayload::captured,
            FixedControllerCapturePayload::new
        );

    /**
     * Only the position needs freezing; a ResourceLocation is immutable by design.
     */
    public FixedControllerCapturePayload {
        controllerPos = controllerPos.immutable();
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
