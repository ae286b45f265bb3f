// Stand-in for Minecraft's net.minecraft.core.dispenser.DispenseItemBehavior: only what control_engineering calls, written from its calls.
package net.minecraft.core.dispenser;

public interface DispenseItemBehavior {
}
