/*
 * Binds a tweaked linked controller item directly to a machine by writing a dimension name and a
 * packed block position into the item's custom data, and reads that binding back. storeTarget
 * writes the binding, hasBinding and target check it and resolve it against the caller's level,
 * and isHeldFor combines the player's held item with those checks to decide whether that player is
 * remotely driving the machine at a given position. A binding only counts while the item carries
 * no Tweakerminal link.
 */
package com.prirazo.controlengineering.integration.ctc;

import com.getitemfromblock.create_tweaked_controllers.block.TweakedLecternControllerBlockEntity;
import com.prirazo.controlengineering.block.FixedTweakedControllerSeatUse;
import com.verr1.synaxis.foundation.input.tweak.TweakControllerCompat;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class CtcRemoteControllerBinding {
    private static final String ROOT_KEY = "ControlEngineeringRemote";

    private CtcRemoteControllerBinding() {
    }

    public static boolean isController(final ItemStack stack) {
        return TweakControllerCompat.isTweakedLinkedController(stack);
    }

    // A Tweakerminal pairing takes precedence; otherwise both binding values must be present with the right types.
    public static boolean hasBinding(final ItemStack stack) {
        if (!isController(stack) || TweakControllerCompat.linkedTweakerminal(stack) != null) {
            return false;
        }
        // copyTag gives a detached copy, so this read never changes the stack; getCompound yields
        // an empty tag when the key is absent, which then fails both contains checks.
        final CompoundTag root = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
                .copyTag()
                .getCompound(ROOT_KEY);
        return root.contains("Pos", Tag.TAG_LONG) && root.contains("Dimension", Tag.TAG_STRING);
    }

    public static void storeTarget(final ItemStack stack, final Level level, final BlockPos pos) {
        // CustomData.update edits a copy of the existing data and stores it back on the stack, so
        // unrelated keys survive; calling it again replaces the whole previous binding.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, root -> {
            // A direct machine binding replaces any Tweakerminal pairing.
            root.remove("SynaxisTweakerminal");
            final CompoundTag binding = new CompoundTag();
            binding.putString("Dimension", level.dimension().location().toString());
            // asLong packs x, y and z into one long, which BlockPos.of in target unpacks again.
            binding.putLong("Pos", pos.asLong());
            root.put(ROOT_KEY, binding);
        });
    }

    public static @Nullable BlockPos target(final ItemStack stack, final Level level) {
        if (!hasBinding(stack)) {
            return null;
        }
        final CompoundTag root = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
                .copyTag()
                .getCompound(ROOT_KEY);
        // A binding made in another dimension resolves to null instead of to the same coordinates
        // here, so a controller bound in the Nether yields null when checked in the Overworld.
        if (!level.dimension().location().toString().equals(root.getString("Dimension"))) {
            return null;
        }
        return BlockPos.of(root.getLong("Pos"));
    }

    public static ItemStack heldController(final Player player) {
        final ItemStack mainHand = player.getMainHandItem();
        // The main hand wins when it holds a controller; otherwise the off-hand stack is returned
        // unchecked, so callers still validate it, as target does through hasBinding.
        return isController(mainHand) ? mainHand : player.getOffhandItem();
    }

    public static boolean isHeldFor(final ServerPlayer player, final BlockPos pos) {
        if (player == null || pos == null) {
            return false;
        }
        // A lectern or seat controller in use takes precedence over a held remote item.
        if (!player.isAlive() || player.isSpectator() || TweakedLecternControllerBlockEntity.playerIsUsingLectern(player)
                || FixedTweakedControllerSeatUse.findControllerAtSeat(player.level(), player) != null) {
            return false;
        }
        // target returns null for unbound items and for other dimensions, and pos is non-null
        // here, so equals is false in both cases.
        return pos.equals(target(heldController(player), player.level()));
    }
}
