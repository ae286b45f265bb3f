// Stand-in for Minecraft's net.minecraft.network.protocol.common.custom.CustomPacketPayload: only what control_engineering calls, written from its calls.
package net.minecraft.network.protocol.common.custom;

public class CustomPacketPayload {
    public static class Type {
    }
}
