/*
 * Routes analog axes and button states sent from a remote controller item to the fixed controller
 * block entity that item is bound to. Both entry points resolve the target through findTarget and
 * forward the arrays unchanged; when no valid target exists the input is dropped without any
 * response to the player.
 */
package com.prirazo.controlengineering.integration.synaxis.device.fixedcontroller;

import com.prirazo.controlengineering.blockentity.controller.AbstractFixedControllerBlockEntity;
import com.prirazo.controlengineering.integration.ctc.CtcRemoteControllerBinding;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public final class FixedControllerRemoteInput
{
    private FixedControllerRemoteInput() {}

    public static void receiveAxes(ServerPlayer player, ItemStack stack, float[] axes)
    {
        AbstractFixedControllerBlockEntity target = findTarget(player, stack);
        if (target != null)
        {
            target.receiveRemoteAxes(player, axes);
        }
    }

    public static void receiveButtons(ServerPlayer player, ItemStack stack, boolean[] buttons)
    {
        AbstractFixedControllerBlockEntity target = findTarget(player, stack);
        if (target != null)
        {
            target.receiveRemoteButtons(player, buttons);
        }
    }

    /**
     * Returns null unless the stack is the very object CtcRemoteControllerBinding reports as held
     * (an identity comparison, so an equal copy fails), the bound position is in a loaded chunk,
     * and the block entity there is a fixed controller.
     */
    @Nullable
    private static AbstractFixedControllerBlockEntity findTarget(ServerPlayer player, ItemStack stack)
    {
        if (player == null || stack != CtcRemoteControllerBinding.heldController(player))
        {
            return null;
        }

        BlockPos pos = CtcRemoteControllerBinding.target(stack, player.level());
        return pos != null
                && player.serverLevel().hasChunkAt(pos)
                && player.serverLevel().getBlockEntity(pos) instanceof AbstractFixedControllerBlockEntity target
                ? target
                : null;
    }
}
