// Stand-in for Minecraft's net.minecraft.world.phys.shapes.CollisionContext: only what control_engineering calls, written from its calls.
package net.minecraft.world.phys.shapes;

public class CollisionContext {
}
