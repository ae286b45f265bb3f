// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics: only what control_engineering calls, written from its calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

/** Drawing on the HUD is output and does nothing; the pose stack is real. */
public class GuiGraphics {
    private final PoseStack pose = new PoseStack();

    public PoseStack pose() {
        return pose;
    }

    /** Returns the x just after the drawn text, as a following draw would start. */
    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        return x + font.width(text) + (dropShadow ? 1 : 0);
    }
}
