// Stand-in for Minecraft's net.minecraft.network.chat.Component: only what control_engineering calls, written from its calls.
package net.minecraft.network.chat;

public class Component {
}
