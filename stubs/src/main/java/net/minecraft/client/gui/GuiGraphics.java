// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics: only what control_engineering calls, written from its calls.
package net.minecraft.client.gui;

public class GuiGraphics {
}
