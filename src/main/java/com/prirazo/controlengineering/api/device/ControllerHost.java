/*
 * A block entity that hosts a controller and lets players begin and end using it, tracking the
 * current user by UUID. The controller's setup travels as an ItemStack, restored from one stack or
 * copied into another, and the host also supplies axis and button input.
 */
package com.prirazo.controlengineering.api.device;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface ControllerHost extends ControllerInputSource {
    BlockEntity blockEntity();

    UUID controllerUser();

    boolean controllerOccupied();

    boolean isControllerUsedBy(Player player);

    void beginControllerUse(Player player);

    void endControllerUse(Player player);

    ItemStack controllerConfiguration();

    void restoreControllerConfiguration(ItemStack source);

    void copyControllerConfigurationTo(ItemStack target);
}
