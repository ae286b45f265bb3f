/*
 * Server-to-client packet that carries control column animation state. It holds the source and
 * column positions, an active flag and two float angles, and its stream codec writes and reads
 * these fields in declaration order. The client side stores or removes the entry based on the
 * flag.
 */
package com.prirazo.controlengineering.network;

import com.prirazo.controlengineering.ControlEngineering;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ControlColumnAnimationPayload(
    BlockPos sourcePos,
    BlockPos columnPos,
    boolean active,
    float bone11Angle,
    float bone2Angle
) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<ControlColumnAnimationPayload> TYPE = new CustomPacketPayload.Type<>(
        ControlEngineering.id("control_column_animation")
    );

    /**
     * Wire order is sourcePos, columnPos, active, bone11Angle, bone2Angle; the codec passes the
     * decoded values in that order to the canonical constructor, so any reordering must change
     * both sides.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ControlColumnAnimationPayload> STREAM_CODEC =
        StreamCodec.composite(
            BlockPos.STREAM_CODEC,
            ControlColumnAnimationPayload::sourcePos,
            BlockPos.STREAM_CODEC,
            ControlColumnAnimationPayload::columnPos,
            ByteBufCodecs.BOOL,
            ControlColumnAnimationPayload::active,
            ByteBufCodecs.FLOAT,
            ControlColumnAnimationPayload::bone11Angle,
            ByteBufCodecs.FLOAT,
            ControlColumnAnimationPayload::bone2Angle,
            ControlColumnAnimationPayload::new
        );

    /**
     * Stores immutable positions so a mutable BlockPos passed in cannot later change the payload,
     * or the map keys built from it on the client.
     */
    public ControlColumnAnimationPayload {
        sourcePos = sourcePos.immutable();
        columnPos = columnPos.immutable();
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
