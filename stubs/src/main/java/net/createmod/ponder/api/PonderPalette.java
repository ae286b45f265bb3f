// Stand-in for Ponder's net.createmod.ponder.api.PonderPalette: only what control_engineering calls, written from its calls.
package net.createmod.ponder.api;

public enum PonderPalette {
    WHITE(0xFF_eeeeee), BLACK(0xFF_221111), RED(0xFF_ff5d6c), GREEN(0xFF_8cba51), BLUE(0xFF_5f6caf);

    private final int color;

    PonderPalette(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
