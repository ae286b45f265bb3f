// Stand-in for Minecraft's net.minecraft.ChatFormatting: only what control_engineering calls, written from its calls.
package net.minecraft;

public class ChatFormatting {
}
