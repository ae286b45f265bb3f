// Stand-in for Minecraft's net.minecraft.network.VarInt: only what control_engineering calls, written from its calls.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/** Seven bits per byte, low group first; the high bit says another byte follows. */
public final class VarInt {
    private VarInt() {
    }

    public static ByteBuf write(ByteBuf buffer, int value) {
        while ((value & ~0x7F) != 0) {
            buffer.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        buffer.writeByte(value);
        return buffer;
    }

    public static int read(ByteBuf buffer) {
        int result = 0;
        int shift = 0;
        byte b;
        do {
            if (shift >= 35) {
                throw new IllegalArgumentException("VarInt too big");
            }
            b = buffer.readByte();
            result |= (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return result;
    }
}
