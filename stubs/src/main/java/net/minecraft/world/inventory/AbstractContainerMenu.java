// Stand-in for Minecraft's net.minecraft.world.inventory.AbstractContainerMenu: only what control_engineering calls, written from its calls.
package net.minecraft.world.inventory;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerMenu {
    @Nullable
    private final MenuType<?> menuType;
    public final int containerId;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        // Returns null for a menu built without a type; Minecraft throws
        // UnsupportedOperationException.
        return menuType;
    }
}
