/*
 * Opens the tweaked linked controller menu for a controller stored in a block instead of a
 * player's hand. The client item is the host's configuration tagged with a marker and the block
 * position, which getMarkedPosition reads back. On save the edited stack goes back to the host.
 * The menu stays valid only while the block exists, is still a fixed controller block and is near
 * the player.
 */
package com.prirazo.controlengineering.integration.ctc.menu;

import com.getitemfromblock.create_tweaked_controllers.controller.TweakedLinkedControllerMenu;
import com.prirazo.controlengineering.api.device.ControllerHost;
import com.prirazo.controlengineering.block.FixedTweakedControllerBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public class FixedTweakedControllerMenu extends TweakedLinkedControllerMenu {
    /**
     * Both keys must be present in the custom data for getMarkedPosition to treat a stack as
     * coming from this menu.
     */
    private static final String MENU_MARKER = "FixedTweakedControllerMenu";
    private static final String MENU_POSITION = "FixedTweakedControllerPos";

    private final ControllerHost controllerHost;

    public FixedTweakedControllerMenu(int id, Inventory inventory, ControllerHost controllerHost) {
        // The menu type is looked up by its registry id in the create_tweaked_controllers
        // namespace.
        super(
                BuiltInRegistries.MENU.get(ResourceLocation.fromNamespaceAndPath(
                        "create_tweaked_controllers",
                        "tweaked_linked_controller"
                )),
                id,
                inventory,
                createClientData(controllerHost)
        );
        this.controllerHost = controllerHost;
    }

    public static ItemStack createClientData(ControllerHost controllerHost) {
        // Works on a copy, so adding the marker keys leaves the host's own configuration stack
        // untouched.
        ItemStack controller = controllerHost.controllerConfiguration().copy();
        CustomData.update(DataComponents.CUSTOM_DATA, controller, tag -> {
            tag.putBoolean(MENU_MARKER, true);
            tag.putLong(MENU_POSITION, controllerHost.blockEntity().getBlockPos().asLong());
        });
        return controller;
    }

    public static BlockPos getMarkedPosition(ItemStack controller) {
        CustomData customData = controller.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        if (!customData.contains(MENU_MARKER) || !customData.contains(MENU_POSITION)) {
            // Returns null when either key is missing, so callers must check for it.
            return null;
        }

        return BlockPos.of(customData.copyTag().getLong(MENU_POSITION));
    }

    @Override
    protected void saveData(ItemStack controller) {
        super.saveData(controller);
        // Runs after the base class has saved into the stack, so the host receives the edited
        // configuration.
        controllerHost.restoreControllerConfiguration(controller);
    }

    @Override
    public boolean stillValid(Player player) {
        BlockEntity blockEntity = controllerHost.blockEntity();
        // 64.0 is a squared distance, so the player must be within 8 blocks of the block's centre.
        return !blockEntity.isRemoved()
                && FixedTweakedControllerBlock.isFixedControllerBlock(blockEntity.getBlockState())
                && player.distanceToSqr(Vec3.atCenterOf(blockEntity.getBlockPos())) <= 64.0D;
    }
}
