// Stand-in for Minecraft's net.minecraft.world.inventory.MenuType: only what control_engineering calls, written from its calls.
package net.minecraft.world.inventory;

/**
 * Holds nothing here; Minecraft's keeps the factory that builds the menu.
 */
public class MenuType<T extends AbstractContainerMenu> {
}
