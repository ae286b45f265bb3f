// Stand-in for Minecraft's net.minecraft.world.item.BucketItem: only what control_engineering calls, written from its calls.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;

public class BucketItem extends Item {
    public final Fluid content;

    public BucketItem(Fluid content, Item.Properties properties) {
        super(properties);
        this.content = content;
    }

    /**
     * Places the content's source block at pos when that holds air or fluid (the game's check also
     * takes replaceable blocks, and its player and hit result, which no caller here has).
     */
    public boolean emptyContents(Level level, BlockPos pos) {
        BlockState target = level.getBlockState(pos);
        // No evaporation in ultra-warm dimensions, no sound and no game event, all of which
        // Minecraft has.
        return content instanceof FlowingFluid && (target.isAir() || !target.getFluidState().isEmpty())
                && level.setBlock(pos, content.defaultFluidState().createLegacyBlock(), 11);
    }
}
