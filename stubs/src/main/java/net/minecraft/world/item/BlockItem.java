// Stand-in for Minecraft's net.minecraft.world.item.BlockItem: only what control_engineering calls, written from its calls.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public InteractionResult useOn(UseOnContext context) {
        return place(new BlockPlaceContext(context));
    }

    /**
     * Sets the block's placement state, loads the stack's block entity data into the new block
     * entity, calls setPlacedBy and takes one item (none in creative).
     */
    public InteractionResult place(BlockPlaceContext context) {
        if (!context.canPlace()) return InteractionResult.FAIL;
        BlockState state = block.getStateForPlacement(context);
        BlockPos pos = context.getClickedPos();
        Level level = context.getLevel();
        // Skips the survival and entity-collision checks, sound and game event that Minecraft
        // runs, and passes UPDATE_ALL where Minecraft passes 11.
        if (state == null || !level.setBlock(pos, state, Block.UPDATE_ALL)) return InteractionResult.FAIL;
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();
        updateCustomBlockEntityTag(pos, level, player, stack, state);
        block.setPlacedBy(level, pos, state, player, stack);
        if (player == null || !player.isCreative()) stack.shrink(1);
        return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.CONSUME;
    }

    /** Merges the stack's BLOCK_ENTITY_DATA into the placed block entity's saved data and loads it (server only). */
    protected boolean updateCustomBlockEntityTag(BlockPos pos, Level level, @Nullable Player player, ItemStack stack,
            BlockState state) {
        CustomData data = stack.getOrDefault(DataComponents.BLOCK_ENTITY_DATA, CustomData.EMPTY);
        BlockEntity blockEntity = level.getBlockEntity(pos);
        // Skips Minecraft's checks that the saved data's block entity type matches and that only
        // operators load data into op-only block entities.
        if (level.isClientSide() || data.isEmpty() || blockEntity == null) return false;
        CompoundTag tag = blockEntity.saveWithoutMetadata(level.registryAccess()).merge(data.copyTag());
        blockEntity.loadWithComponents(tag, level.registryAccess());
        blockEntity.setChanged();
        return true;
    }
}
