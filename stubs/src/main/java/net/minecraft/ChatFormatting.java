// Stand-in for Minecraft's net.minecraft.ChatFormatting: only what control_engineering calls, written from its calls.
package net.minecraft;

public enum ChatFormatting {
    GRAY('7', 0xAAAAAA),
    GREEN('a', 0x55FF55),
    BOLD('l', null);

    private final char code;
    private final Integer color;

    ChatFormatting(char code, Integer color) {
        this.code = code;
        this.color = color;
    }

    public char getChar() {
        return code;
    }

    public Integer getColor() {
        return color;
    }

    public boolean isFormat() {
        return color == null;
    }

    public boolean isColor() {
        return color != null;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
