// Stand-in for Minecraft's net.minecraft.util.StringRepresentable: only what control_engineering calls, written from its calls.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
