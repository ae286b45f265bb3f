/*
 * Handles the block side of the thrust core: placement, hand interactions, redstone forwarding,
 * drops, removal and the comparator output, all delegating to ThrustCoreBlockEntity. A held item
 * is tried first as a consumable for slot 0, then as a casing material. An empty hand either opens
 * the settings while sneaking, or takes out the crystal and then the casing. Settings travel with
 * the item: getDrops copies them onto the dropped stack and setPlacedBy restores them from the
 * placed one. The crystal and casing are dropped separately when the block is replaced by another.
 */
package com.prirazo.controlengineering.block;

import com.prirazo.controlengineering.ControlEngineering;
import com.prirazo.controlengineering.integration.create.ThrustCoreCasingMaterial;
import com.prirazo.controlengineering.util.SignalStrength;
import com.simibubi.create.foundation.block.IBE;
import com.verr1.synaxis.foundation.redstone.RedstoneBlockHooks;
import com.verr1.synaxis.foundation.ui.ldlib.NetworkBlockEntityBlockUi;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Burns a cut force crystal to push its physics body opposite to FACING. A crystal in hand goes into
 * the single slot, a block in hand becomes the casing, an empty hand takes them out again and a
 * sneaking empty hand opens the settings.
 */
public final class ThrustCoreBlock extends Block implements IBE<ThrustCoreBlockEntity>, NetworkBlockEntityBlockUi {
    /**
     * All six directions, unlike the horizontal blocks, so the core can also face up or down.
     */
    public static final DirectionProperty FACING = BlockStateProperties.FACING;

    public ThrustCoreBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // getNearestLookingDirection points where the player looks, so its opposite points back at
        // them: looking down at the floor places a core facing up.
        return defaultBlockState().setValue(FACING, context.getNearestLookingDirection().getOpposite());
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // An empty hand or a missing block entity falls through to useWithoutItem.
        if (stack.isEmpty() || !(level.getBlockEntity(pos) instanceof ThrustCoreBlockEntity core)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // The slot's own validity rule decides what counts as a crystal; anything else is tried as
        // casing below.
        if (core.consumableInventory().isItemValid(0, stack)) {
            if (level.isClientSide()) return ItemInteractionResult.SUCCESS;
            // A refused player still gets CONSUME, so the held item's own use does not run in its
            // place.
            if (!core.canPlayerUse(player)) return ItemInteractionResult.CONSUME;
            // A crystal already in the slot is dropped first, so the new one replaces it.
            core.dropConsumable();
            // Exactly one item is copied in. The held stack shrinks only when the slot took it
            // whole and the player is not in creative mode, so a rejected insert costs nothing.
            if (core.consumableInventory().insertItem(0, stack.copyWithCount(1), false).isEmpty()
                    && !player.isCreative()) {
                stack.shrink(1);
            }
            return ItemInteractionResult.CONSUME;
        }
        // sample gives null for anything that cannot be a casing. SKIP_DEFAULT_BLOCK_INTERACTION
        // then keeps useWithoutItem from running with an item in hand, so the settings do not open
        // and nothing is taken out.
        BlockState material = ThrustCoreCasingMaterial.sample(stack, level, pos, hit.getDirection());
        if (material == null) return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        // The material is applied only on the server; sidedSuccess gives SUCCESS on the client for
        // the swing and CONSUME on the server.
        if (!level.isClientSide()) core.applyCasingMaterial(player, hand, material);
        return ItemInteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Reached with an empty hand, since useItemOn passes empty stacks on. Each click takes out
        // one thing.
        return onBlockEntityUse(level, pos, core -> {
            if (level.isClientSide()) return InteractionResult.SUCCESS;
            if (player.isShiftKeyDown()) {
                return player instanceof ServerPlayer server && core.openSettings(server)
                        ? InteractionResult.CONSUME
                        : InteractionResult.PASS;
            }
            // Uses the same permission check as insertion, but a refusal here passes rather than
            // consumes.
            if (!core.canPlayerUse(player)) return InteractionResult.PASS;
            // The crystal comes out before the casing does.
            if (!core.consumableStack().isEmpty()) core.dropConsumable();
            else core.clearCasingMaterial(player);
            return InteractionResult.CONSUME;
        });
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block block, BlockPos neighborPos, boolean movedByPiston) {
        super.neighborChanged(state, level, pos, block, neighborPos, movedByPiston);
        RedstoneBlockHooks.forwardNeighborChanged(level, pos, neighborPos);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof ThrustCoreBlockEntity core) {
            // Server only: the configuration carried by the placed item is applied to the new
            // block entity.
            core.restoreConfiguration(stack);
        }
    }

    /** The item keeps the settings; the crystal and the casing drop on their own in onRemove. */
    @Override
    public List<ItemStack> getDrops(BlockState state, LootParams.Builder builder) {
        // Always exactly one core item. When the loot context has no block entity parameter, the
        // instanceof check fails and the item carries default settings.
        ItemStack dropped = ControlEngineering.THRUST_CORE_ITEM.get().getDefaultInstance();
        if (builder.getOptionalParameter(LootContextParams.BLOCK_ENTITY) instanceof ThrustCoreBlockEntity core) {
            core.copyConfigurationTo(dropped);
        }
        return List.of(dropped);
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof ThrustCoreBlockEntity core) {
            // Crystal and casing drop before destroy and before super.onRemove removes the block
            // entity, while their contents can still be reached.
            core.dropConsumable();
            core.dropCasingMaterial();
            core.destroy();
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    public boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }

    /** Comparators read how much of a cut crystal's durability is left. */
    @Override
    public int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        // The available amount over the crystal's maximum damage gives a quotient of 1 for a full
        // crystal and 0 for none before SignalStrength converts it; a position without a core
        // reads 0.
        return level.getBlockEntity(pos) instanceof ThrustCoreBlockEntity core
                ? SignalStrength.fromUnit(core.consumableAvailable() / ControlEngineering.CUT_FORCE_CRYSTAL_MAX_DAMAGE)
                : 0;
    }

    @Override
    public Class<ThrustCoreBlockEntity> getBlockEntityClass() {
        return ThrustCoreBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends ThrustCoreBlockEntity> getBlockEntityType() {
        return ControlEngineering.THRUST_CORE_BLOCK_ENTITY.get();
    }
}
