// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.BoundingBox: only what control_engineering calls, written from its calls.
package net.minecraft.world.level.levelgen.structure;

public class BoundingBox {
}
