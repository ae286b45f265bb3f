/*
 * Item that goes in the head slot, both as equipment and when used from the hand. isWornBy is a
 * static check that other code can call on any living entity.
 */
package com.prirazo.controlengineering.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Headphones worn in the head slot; while worn, thrust core sound is muffled for the wearer.
 */
public final class NoiseCancellingHeadphonesItem extends Item implements Equipable {
    public NoiseCancellingHeadphonesItem(Item.Properties properties) {
        super(properties);
    }

    public static boolean isWornBy(LivingEntity entity) {
        // Only the item's class is checked, so any stack of this item in the head counts whatever
        // its data. An empty head slot holds an air item, which fails the instanceof check.
        return entity.getItemBySlot(EquipmentSlot.HEAD).getItem() instanceof NoiseCancellingHeadphonesItem;
    }

    @Override
    public EquipmentSlot getEquipmentSlot() {
        // Tells the game which slot use and equipping target.
        return EquipmentSlot.HEAD;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Uses the vanilla Equipable helper, which swaps the held stack with whatever is in the
        // head slot.
        return swapWithEquipmentSlot(this, level, player, hand);
    }
}
