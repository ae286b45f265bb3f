/*
 * Carries up to six text lines that a source, identified by dimension, block position and endpoint
 * id, asks to have printed, and encodes them for the network. The compact constructors enforce
 * every limit, so locally built payloads and payloads decoded by read pass the same checks. read
 * also rejects an out-of-range line count before it allocates. write and read must stay in step
 * field by field, with alignment sent as a byte code from 0 to 2. An empty line list is still a
 * valid payload: it clears the source, which is what cleared builds while keeping the identity
 * fields that sameSource compares.
 */
package com.prirazo.controlengineering.network;

import com.prirazo.controlengineering.ControlEngineering;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record FixedControllerPrintPayload(
        ResourceLocation dimension,
        BlockPos sourcePos,
        UUID endpointId,
        List<Line> lines) implements CustomPacketPayload {

    /**
     * MAX_LINES also sets the channel range: channels run from 0 to 5, so six lines can use each
     * channel at most once.
     */
    public static final int MAX_LINES = 6;
    public static final int MAX_TEXT_LENGTH = 2048;
    private static final int MAX_DIMENSION_LENGTH = 256;
    private static final double MAX_OFFSET = 1.0D;
    private static final double MIN_SCALE = 0.1D;
    private static final double MAX_SCALE = 8.0D;

    public static final Type<FixedControllerPrintPayload> TYPE = new Type<>(ControlEngineering.id("fixed_controller_print"));
    public static final StreamCodec<RegistryFriendlyByteBuf, FixedControllerPrintPayload> STREAM_CODEC = StreamCodec.ofMember(
            FixedControllerPrintPayload::write,
            FixedControllerPrintPayload::read);

    public FixedControllerPrintPayload {
        Objects.requireNonNull(dimension, "dimension");
        if (dimension.toString().length() > MAX_DIMENSION_LENGTH) {
            throw new IllegalArgumentException("Print source dimension is too long");
        }
        // immutable() means later changes to a mutable BlockPos the caller still holds cannot
        // change the stored position.
        sourcePos = Objects.requireNonNull(sourcePos, "sourcePos").immutable();
        Objects.requireNonNull(endpointId, "endpointId");

        // Copying before checking means later edits to the caller's list cannot get past the
        // checks below; List.copyOf throws on a null list or a null element.
        lines = List.copyOf(lines);
        if (lines.size() > MAX_LINES) {
            throw new IllegalArgumentException("Too many print lines");
        }
        // Line has already checked each channel's range, so indexing this array cannot go out of
        // bounds; for example, two lines on channel 2 fail at the second one.
        boolean[] usedChannels = new boolean[MAX_LINES];
        for (Line line : lines) {
            if (usedChannels[line.channel()]) {
                throw new IllegalArgumentException("Duplicate print channel");
            }
            usedChannels[line.channel()] = true;
        }
    }

    /**
     * A payload with no lines clears its source.
     */
    public boolean active() {
        return !lines.isEmpty();
    }

    /**
     * Only the identity fields are compared, not the lines, so a cleared payload matches the
     * payload it clears.
     */
    public boolean sameSource(FixedControllerPrintPayload other) {
        return other != null
                && dimension.equals(other.dimension)
                && sourcePos.equals(other.sourcePos)
                && endpointId.equals(other.endpointId);
    }

    public FixedControllerPrintPayload cleared() {
        return new FixedControllerPrintPayload(dimension, sourcePos, endpointId, List.of());
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        // The string limit is the same as the constructor's length cap, so any dimension that
        // passed construction can be encoded.
        buffer.writeUtf(dimension.toString(), MAX_DIMENSION_LENGTH);
        buffer.writeBlockPos(sourcePos);
        buffer.writeUUID(endpointId);
        buffer.writeVarInt(lines.size());
        for (Line line : lines) {
            // The channel fits in one byte because it is below MAX_LINES; read decodes it as
            // unsigned.
            buffer.writeByte(line.channel());
            buffer.writeUtf(line.text(), MAX_TEXT_LENGTH);
            buffer.writeDouble(line.offsetX());
            buffer.writeDouble(line.offsetY());
            // A constructed Line can only hold these three alignment words, so the default branch
            // is not reached for a valid payload.
            buffer.writeByte(switch (line.alignment()) {
                case "left" -> 0;
                case "center" -> 1;
                case "right" -> 2;
                default -> throw new IllegalArgumentException("Unknown print alignment");
            });
            buffer.writeDouble(line.scale());
            buffer.writeInt(line.color());
        }
    }

    private static FixedControllerPrintPayload read(RegistryFriendlyByteBuf buffer) {
        ResourceLocation dimension = ResourceLocation.parse(buffer.readUtf(MAX_DIMENSION_LENGTH));
        BlockPos sourcePos = buffer.readBlockPos();
        UUID endpointId = buffer.readUUID();
        int lineCount = buffer.readVarInt();
        // The count is checked here, before the ArrayList is sized, so a huge count from the wire
        // cannot trigger a large allocation; the constructor checks the limit again.
        if (lineCount < 0 || lineCount > MAX_LINES) {
            throw new IllegalArgumentException("Invalid print line count");
        }
        List<Line> lines = new ArrayList<>(lineCount);
        for (int index = 0; index < lineCount; index++) {
            int channel = buffer.readUnsignedByte();
            String text = buffer.readUtf(MAX_TEXT_LENGTH);
            double x = buffer.readDouble();
            double y = buffer.readDouble();
            String alignment = switch (buffer.readUnsignedByte()) {
                case 0 -> "left";
                case 1 -> "center";
                case 2 -> "right";
                default -> throw new IllegalArgumentException("Invalid print alignment");
            };
            // Scale and color are read inline, in the same order write emits them; Line then
            // checks offsets and scale and sets the alpha bits.
            lines.add(new Line(channel, text, x, y, alignment, buffer.readDouble(), buffer.readInt()));
        }
        return new FixedControllerPrintPayload(dimension, sourcePos, endpointId, lines);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public record Line(
            int channel,
            String text,
            double offsetX,
            double offsetY,
            String alignment,
            double scale,
            int color) {

        public Line {
            if (channel < 0 || channel >= MAX_LINES) {
                throw new IllegalArgumentException("Invalid print channel");
            }
            Objects.requireNonNull(text, "text");
            if (text.length() > MAX_TEXT_LENGTH) {
                throw new IllegalArgumentException("Print text is too long");
            }
            // Both offsets must be finite and lie between -1.0 and 1.0; NaN fails isFinite before
            // the abs comparison is reached.
            if (!Double.isFinite(offsetX) || Math.abs(offsetX) > MAX_OFFSET
                    || !Double.isFinite(offsetY) || Math.abs(offsetY) > MAX_OFFSET) {
                throw new IllegalArgumentException("Invalid print offset");
            }
            if (!"left".equals(alignment) && !"center".equals(alignment) && !"right".equals(alignment)) {
                throw new IllegalArgumentException("Invalid print alignment");
            }
            if (!Double.isFinite(scale) || scale < MIN_SCALE || scale > MAX_SCALE) {
                throw new IllegalArgumentException("Invalid print scale");
            }
            // Text color is always opaque ARGB.
            color |= 0xFF000000;
        }
    }
}
