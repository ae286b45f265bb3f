// Stand-in for Minecraft's net.minecraft.world.item.component.ItemContainerContents: only what control_engineering calls, written from its calls.
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public final class ItemContainerContents {
    public static final ItemContainerContents EMPTY = new ItemContainerContents(List.of());

    private final List<ItemStack> items;

    private ItemContainerContents(List<ItemStack> items) {
        this.items = items;
    }

    /**
     * fromItems keeps trailing empty stacks in this stub, while Minecraft's trims them off.
     */
    public static ItemContainerContents fromItems(List<ItemStack> items) {
        final List<ItemStack> copies = new ArrayList<>();
        for (final ItemStack stack : items) copies.add(stack.copy());
        return new ItemContainerContents(List.copyOf(copies));
    }

    public void copyInto(List<ItemStack> target) {
        for (int i = 0; i < target.size(); i++) target.set(i, i < items.size() ? items.get(i).copy() : ItemStack.EMPTY);
    }
}
