// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.Attributes: only what control_engineering calls, written from its calls.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
}
