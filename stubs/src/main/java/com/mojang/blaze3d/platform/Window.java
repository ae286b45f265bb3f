// Stand-in for Minecraft (Mojang libraries)'s com.mojang.blaze3d.platform.Window: only what control_engineering calls, written from its calls.
package com.mojang.blaze3d.platform;

public final class Window {
    private final long handle;
    private int width;
    private int height;
    private double guiScale;

    public Window(long handle, int width, int height, double guiScale) {
        this.handle = handle;
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    /** The GLFW window handle. */
    public long getWindow() {
        return handle;
    }

    /**
     * Worked out from width and scale on every call, while the game stores the scaled size when
     * the GUI scale is set.
     */
    public int getGuiScaledWidth() {
        int scaled = (int) (width / guiScale);
        return width / guiScale > scaled ? scaled + 1 : scaled;
    }

    public int getGuiScaledHeight() {
        int scaled = (int) (height / guiScale);
        return height / guiScale > scaled ? scaled + 1 : scaled;
    }

    public void setSize(int width, int height, double guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }
}
