// Stand-in for Minecraft's net.minecraft.client.gui.screens.Screen: only what control_engineering calls, written from its calls.
package net.minecraft.client.gui.screens;

/** An open GUI screen; the mod only checks whether one is open. */
public class Screen {
}
