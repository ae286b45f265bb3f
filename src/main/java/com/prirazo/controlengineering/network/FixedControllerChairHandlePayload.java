/*
 * Server-to-client packet carrying a chair handle's roll and pitch for a chair driven from a
 * source position, with an active flag that tells the client whether to store or drop that
 * source's state.
 */
package com.prirazo.controlengineering.network;

import com.prirazo.controlengineering.ControlEngineering;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record FixedControllerChairHandlePayload(
    BlockPos sourcePos,
    BlockPos chairPos,
    boolean active,
    float roll,
    float pitch
) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<FixedControllerChairHandlePayload> TYPE = new CustomPacketPayload.Type<>(
        ControlEngineering.id("fixed_controller_chair_handle")
    );

    /**
     * Field order on the wire: sourcePos, chairPos, active, roll, pitch, matching the record's
     * canonical constructor.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FixedControllerChairHandlePayload> STREAM_CODEC =
        StreamCodec.composite(
            BlockPos.STREAM_CODEC,
            FixedControllerChairHandlePayload::sourcePos,
            BlockPos.STREAM_CODEC,
            FixedControllerChairHandlePayload::chairPos,
            ByteBufCodecs.BOOL,
            FixedControllerChairHandlePayload::active,
            ByteBufCodecs.FLOAT,
            FixedControllerChairHandlePayload::roll,
            ByteBufCodecs.FLOAT,
            FixedControllerChairHandlePayload::pitch,
            FixedControllerChairHandlePayload::new
        );

    /**
     * Freezes both positions; the client uses sourcePos as a HashMap key, so it must not change
     * after insertion.
     */
    public FixedControllerChairHandlePayload {
        sourcePos = sourcePos.immutable();
        chairPos = chairPos.immutable();
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
