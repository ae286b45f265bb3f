/*
 * Large controller block: it reuses all of the small block's behaviour, with vanilla lectern
 * properties, the LARGE profile, its own block entity and its own dropped item.
 */
package com.prirazo.controlengineering.block;

import com.prirazo.controlengineering.ControlEngineering;
import com.prirazo.controlengineering.blockentity.controller.AbstractFixedControllerBlockEntity;
import com.prirazo.controlengineering.blockentity.controller.FixedControllerProfile;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

/** Large fixed-size controller block. */
public final class LargeFixedTweakedControllerBlock extends FixedTweakedControllerBlock {
    public LargeFixedTweakedControllerBlock() {
        // The block properties are copied from the vanilla lectern, so the constructor takes no
        // arguments.
        super(Blocks.LECTERN.properties());
    }

    @Override
    public FixedControllerProfile controllerProfile() {
        // This profile changes the seat direction that FixedTweakedControllerSeatUse computes.
        return FixedControllerProfile.LARGE;
    }

    @Override
    public BlockEntity newBlockEntity(final BlockPos pos, final BlockState state) {
        return new LargeFixedTweakedControllerBlockEntity(pos, state);
    }

    @Override
    public List<ItemStack> getDrops(final BlockState state, final LootParams.Builder builder) {
        // Like the small version, but it drops the large item, so the configuration stays with the
        // matching variant.
        final ItemStack dropped = ControlEngineering.LARGE_FIXED_TWEAKED_CONTROLLER_ITEM
            .get().getDefaultInstance();
        if (builder.getOptionalParameter(LootContextParams.BLOCK_ENTITY)
            instanceof AbstractFixedControllerBlockEntity controller) {
            controller.copyControllerConfigurationTo(dropped);
        }
        return List.of(dropped);
    }
}
