// Stand-in for Minecraft's net.minecraft.network.VarLong: only what control_engineering calls, written from its calls.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/** Seven bits per byte, low group first; the high bit says another byte follows. */
public final class VarLong {
    private VarLong() {
    }

    public static ByteBuf write(ByteBuf buffer, long value) {
        while ((value & ~0x7FL) != 0L) {
            buffer.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buffer.writeByte((int) value);
        return buffer;
    }

    public static long read(ByteBuf buffer) {
        long result = 0L;
        int shift = 0;
        byte b;
        do {
            if (shift >= 70) {
                // Throws IllegalArgumentException, where Minecraft throws a plain RuntimeException
                // with the same message.
                throw new IllegalArgumentException("VarLong too big");
            }
            b = buffer.readByte();
            result |= (long) (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return result;
    }
}
