// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.Half: only what control_engineering calls, written from its calls.
package net.minecraft.world.level.block.state.properties;

/**
 * This Half has no serialized names, unlike Minecraft's Half, which is StringRepresentable with
 * the names top and bottom.
 */
public enum Half {
    TOP,
    BOTTOM
}
