// Stand-in for NeoForge's net.neoforged.neoforge.items.IItemHandlerModifiable: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandlerModifiable extends IItemHandler {
    void setStackInSlot(int slot, ItemStack stack);
}
