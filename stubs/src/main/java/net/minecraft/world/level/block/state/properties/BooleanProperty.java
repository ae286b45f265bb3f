// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.BooleanProperty: only what control_engineering calls, written from its calls.
package net.minecraft.world.level.block.state.properties;

public class BooleanProperty {
}
