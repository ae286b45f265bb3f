// Stand-in for Minecraft's net.minecraft.core.dispenser.DispenseItemBehavior: only what control_engineering calls, written from its calls.
package net.minecraft.core.dispenser;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DispenserBlock;

/** What a dispenser does with an item; returns the stack left in its slot. */
public interface DispenseItemBehavior {
    ItemStack dispense(BlockSource source, ItemStack stack);

    /** The game's own behaviours, as bootstrap registers them: here only the water bucket's. */
    static void bootStrap() {
        DispenserBlock.registerBehavior(Items.WATER_BUCKET, (source, stack) -> {
            BlockPos target = source.pos().relative(source.state().getValue(DispenserBlock.FACING));
            // Unlike here, the game's default behaviour shoots an undispensed item out with
            // velocity and plays a sound.
            if (((BucketItem) stack.getItem()).emptyContents(source.level(), target)) {
                return new ItemStack(Items.BUCKET);
            }
            // A bucket that cannot be emptied there is thrown out as an item, like any other.
            Block.popResource(source.level(), target, stack.split(1));
            return stack;
        });
    }
}
