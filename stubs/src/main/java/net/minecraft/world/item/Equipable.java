// Stand-in for Minecraft's net.minecraft.world.item.Equipable: only what control_engineering calls, written from its calls.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public interface Equipable {
    EquipmentSlot getEquipmentSlot();

    /** Puts the held stack into this item's slot and hands back what was worn there. */
    default InteractionResultHolder<ItemStack> swapWithEquipmentSlot(Item item, Level level, Player player,
            InteractionHand hand) {
        final ItemStack held = player.getItemInHand(hand);
        final EquipmentSlot slot = getEquipmentSlot();
        final ItemStack worn = player.getItemBySlot(slot);
        // Unlike Minecraft, a worn item with the binding curse is swapped off here even outside
        // creative.
        if (ItemStack.matches(held, worn)) return InteractionResultHolder.fail(held);
        player.setItemSlot(slot, held.copy());
        final ItemStack returned = worn.isEmpty() ? ItemStack.EMPTY : worn.copy();
        player.setItemInHand(hand, returned);
        return InteractionResultHolder.sidedSuccess(returned, level.isClientSide());
    }
}
