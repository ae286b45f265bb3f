// Stand-in for Create Tweaked Controllers' com.getitemfromblock.create_tweaked_controllers.controller.TweakedLinkedControllerMenu: only what control_engineering calls, written from its calls.
package com.getitemfromblock.create_tweaked_controllers.controller;

import com.getitemfromblock.create_tweaked_controllers.item.ModDataComponents;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;

/** Edits the linked items of a controller stack; saveData writes them back into a stack. */
public class TweakedLinkedControllerMenu extends AbstractContainerMenu {
    public final Player player;
    public final ItemStack contentHolder;

    public TweakedLinkedControllerMenu(MenuType<?> type, int id, Inventory inv, ItemStack contentHolder) {
        super(type, id);
        this.player = inv.player;
        this.contentHolder = contentHolder;
    }

    protected void saveData(ItemStack contentHolder) {
        contentHolder.set(ModDataComponents.TWEAKED_CONTROLLER_ITEMS,
                this.contentHolder.getOrDefault(ModDataComponents.TWEAKED_CONTROLLER_ITEMS, ItemContainerContents.EMPTY));
    }

    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    public boolean stillValid(Player player) {
        return player.getMainHandItem() == contentHolder || player.getOffhandItem() == contentHolder;
    }
}
