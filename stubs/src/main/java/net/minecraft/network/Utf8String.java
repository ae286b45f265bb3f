// Stand-in for Minecraft's net.minecraft.network.Utf8String: only what control_engineering calls, written from its calls.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;

/** A VarInt byte length, then the UTF-8 bytes; both sides check the length in characters. */
public final class Utf8String {
    private Utf8String() {
    }

    /**
     * Both methods throw IllegalArgumentException on a bad length. Minecraft's Utf8String throws
     * netty's EncoderException on write and DecoderException on read, so code that catches those
     * would miss these failures.
     */
    public static void write(ByteBuf buffer, CharSequence value, int maxLength) {
        if (value.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = value.toString().getBytes(StandardCharsets.UTF_8);
        if (bytes.length > maxLength * 3) {
            throw new IllegalArgumentException("String too big (was " + bytes.length + " bytes encoded, max " + maxLength * 3 + ")");
        }
        VarInt.write(buffer, bytes.length);
        buffer.writeBytes(bytes);
    }

    public static String read(ByteBuf buffer, int maxLength) {
        int bytes = VarInt.read(buffer);
        if (bytes > maxLength * 3) {
            throw new IllegalArgumentException("The received encoded string buffer length is longer than maximum allowed ("
                + bytes + " > " + maxLength * 3 + ")");
        }
        if (bytes < 0) {
            throw new IllegalArgumentException("The received encoded string buffer length is less than zero! Weird string!");
        }
        if (bytes > buffer.readableBytes()) {
            throw new IllegalArgumentException("Not enough bytes in buffer, expected " + bytes + ", but got " + buffer.readableBytes());
        }
        String value = buffer.toString(buffer.readerIndex(), bytes, StandardCharsets.UTF_8);
        buffer.readerIndex(buffer.readerIndex() + bytes);
        if (value.length() > maxLength) {
            throw new IllegalArgumentException("The received string length is longer than maximum allowed ("
                + value.length() + " > " + maxLength + ")");
        }
        return value;
    }
}
