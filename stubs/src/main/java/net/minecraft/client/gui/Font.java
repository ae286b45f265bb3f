// Stand-in for Minecraft's net.minecraft.client.gui.Font: only what control_engineering calls, written from its calls.
package net.minecraft.client.gui;

/** Text metrics of a fixed-advance font: every character is ADVANCE pixels wide. */
public class Font {
    public static final int ADVANCE = 6;

    public final int lineHeight = 9;

    public int width(String text) {
        // Formatting codes count as characters here; Minecraft's width skips them.
        return text.codePointCount(0, text.length()) * ADVANCE;
    }
}
