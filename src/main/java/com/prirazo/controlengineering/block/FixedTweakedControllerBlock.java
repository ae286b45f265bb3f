/*
 * Turns a lectern into a thin controller plate whose state lives in an
 * AbstractFixedControllerBlockEntity. Placing the item restores the configuration it carries, and
 * mining copies that configuration back onto the dropped item. A main-hand remote controller item
 * is bound to the block, while an empty hand opens the menu or, when sneaking, the settings. When
 * the block is replaced it releases its local occupant, neighbour updates go to the redstone input
 * binding, and each tick runs the block entity's tick. The profile here is SMALL, and the large
 * subclass overrides it.
 */
package com.prirazo.controlengineering.block;

import com.prirazo.controlengineering.ControlEngineering;
import com.prirazo.controlengineering.blockentity.controller.AbstractFixedControllerBlockEntity;
import com.prirazo.controlengineering.blockentity.controller.FixedControllerProfile;
import com.prirazo.controlengineering.integration.ctc.CtcRemoteControllerBinding;
import com.prirazo.controlengineering.integration.synaxis.redstone.RedstoneInputBinding;
import com.simibubi.create.content.equipment.wrench.IWrenchable;
import com.verr1.synaxis.foundation.ui.ldlib.NetworkBlockEntityBlockUi;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Fixed-size Tweaked Controller block.
 */
public class FixedTweakedControllerBlock extends LecternBlock implements IWrenchable, NetworkBlockEntityBlockUi {
    /** Collision/outline: a full-footprint plate from y = 1 to y = 7. */
    private static final VoxelShape HALF_SLAB_SHAPE = Block.box(0, 1, 0, 16, 7, 16);
    /**
     * An empty occlusion shape means the plate, which only fills y 1 to 7, never hides the faces
     * of neighbouring blocks.
     */
    private static final VoxelShape EMPTY_OCCLUSION_SHAPE = Shapes.empty();

    public FixedTweakedControllerBlock(final Properties properties) {
        super(properties);
        // The inherited lectern HAS_BOOK property starts as true in every default state this block
        // hands out.
        this.registerDefaultState(this.defaultBlockState().setValue(HAS_BOOK, true));
    }

    /** Whether the given state is one of the two fixed-size Tweaked Controller blocks. */
    public static boolean isFixedControllerBlock(final BlockState state) {
        // Matches either registered controller block, so it is also true for the large variant.
        return state.is(ControlEngineering.FIXED_TWEAKED_CONTROLLER.get())
            || state.is(ControlEngineering.LARGE_FIXED_TWEAKED_CONTROLLER.get());
    }

    /**
     * The large subclass overrides this to return LARGE, and seat placement reads the profile
     * through this method.
     */
    public FixedControllerProfile controllerProfile() {
        return FixedControllerProfile.SMALL;
    }

    /** Wrenching a horizontal face does nothing; top and bottom faces use the default behaviour. */
    @Override
    public InteractionResult onWrenched(final BlockState state, final UseOnContext context) {
        // UP and DOWN have the Y axis and fall through to the IWrenchable default, while the four
        // side faces stop here.
        if (context.getClickedFace().getAxis().isHorizontal()) {
            return InteractionResult.PASS;
        }
        return IWrenchable.super.onWrenched(state, context);
    }

    @Override
    public BlockEntity newBlockEntity(final BlockPos pos, final BlockState state) {
        return new FixedTweakedControllerBlockEntity(pos, state);
    }

    @Override
    protected VoxelShape getShape(
        final BlockState state,
        final BlockGetter level,
        final BlockPos pos,
        final CollisionContext context
    ) {
        return HALF_SLAB_SHAPE;
    }

    @Override
    protected VoxelShape getCollisionShape(
        final BlockState state,
        final BlockGetter level,
        final BlockPos pos,
        final CollisionContext context
    ) {
        return HALF_SLAB_SHAPE;
    }

    @Override
    protected VoxelShape getOcclusionShape(final BlockState state, final BlockGetter level, final BlockPos pos) {
        return EMPTY_OCCLUSION_SHAPE;
    }

    /** Restore the controller configuration carried by the item when this controller is placed. */
    @Override
    public void setPlacedBy(
        final Level level,
        final BlockPos pos,
        final BlockState state,
        final @Nullable LivingEntity placer,
        final ItemStack stack
    ) {
        // Super runs first, so the block entity already exists when it is looked up at pos.
        super.setPlacedBy(level, pos, state, placer, stack);
        // Only the server restores the configuration, and only when the block entity is a fixed
        // controller.
        if (!level.isClientSide
            && level.getBlockEntity(pos) instanceof AbstractFixedControllerBlockEntity be) {
            be.restoreControllerConfiguration(stack);
        }
    }

    /** Only an empty main hand opens the controller screens; a held item passes the
     *  interaction on. */
    @Override
    protected InteractionResult useWithoutItem(
        final BlockState state,
        final Level level,
        final BlockPos pos,
        final Player player,
        final BlockHitResult hit
    ) {
        if (!player.getMainHandItem().isEmpty()) return InteractionResult.PASS;
        return this.handleUse(state, level, pos, player);
    }

    @Override
    protected ItemInteractionResult useItemOn(
        final ItemStack stack,
        final BlockState state,
        final Level level,
        final BlockPos pos,
        final Player player,
        final InteractionHand hand,
        final BlockHitResult hit
    ) {
        // The binding path needs three things: the main hand, a remote controller item, and a
        // fixed controller block entity at pos. Anything else falls through to the generic result
        // at the end.
        if (hand == InteractionHand.MAIN_HAND
            && CtcRemoteControllerBinding.isController(stack)
            && level.getBlockEntity(pos) instanceof AbstractFixedControllerBlockEntity be) {
            // The client only reports success, and the whole binding is done on the server.
            if (level.isClientSide()) return ItemInteractionResult.SUCCESS;
            // Non-server players and spectators consume the click without any change.
            if (!(player instanceof ServerPlayer serverPlayer) || serverPlayer.isSpectator()) {
                return ItemInteractionResult.CONSUME;
            }
            // The old target is read before binding, so it can be released once the new binding
            // succeeds.
            final BlockPos previousTarget = CtcRemoteControllerBinding.target(stack, level);
            // If the controller refuses the bind, the player sees the occupied message, and the
            // stack and old target are left as they were.
            if (!be.bindRemoteController(serverPlayer)) {
                player.displayClientMessage(Component.translatable(
                    "message.control_engineering.remote.occupied"), true);
                return ItemInteractionResult.CONSUME;
            }
            // The old controller is cleared only if it sits at another position, its chunk is
            // loaded, and it is still a fixed controller. The equality check keeps the controller
            // that was just bound from getting the clear call.
            if (previousTarget != null && !previousTarget.equals(pos) && level.hasChunkAt(previousTarget)
                && level.getBlockEntity(previousTarget)
                instanceof AbstractFixedControllerBlockEntity previous) {
                previous.clearRemoteController(serverPlayer.getUUID());
            }
            // The new target is stored only after the old one is released.
            CtcRemoteControllerBinding.storeTarget(stack, level, pos);
            // When the controller asks for it, its configuration is also copied onto the held
            // item.
            if (be.syncWirelessChannelsOnBind()) be.copyControllerConfigurationTo(stack);
            player.displayClientMessage(Component.translatable(
                "message.control_engineering.remote.linked"), true);
            return ItemInteractionResult.CONSUME;
        }
        // An empty stack goes on to useWithoutItem, and any other held item skips the block's
        // no-item use entirely.
        return stack.isEmpty()
            ? ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION
            : ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
    }

    /** Range-guarded dispatch: sneaking opens the settings screen; otherwise the
     *  controller menu is opened. */
    private InteractionResult handleUse(
        final BlockState state,
        final Level level,
        final BlockPos pos,
        final Player player
    ) {
        // Out of range, nothing opens and the interaction passes on.
        if (!AbstractFixedControllerBlockEntity.controllerInRange(player, level, pos)) {
            return InteractionResult.PASS;
        }
        // Screens are opened on the server only.
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer
            && level.getBlockEntity(pos) instanceof AbstractFixedControllerBlockEntity be) {
            if (player.isShiftKeyDown()) be.openSettings(serverPlayer);
            else FixedTweakedControllerBlock.openControllerMenu(serverPlayer, be);
        }
        // Once in range, both sides report SUCCESS, even though nothing opens on the client.
        return InteractionResult.SUCCESS;
    }

    /** Opens the controller configuration screen for the player. */
    public static void openControllerMenu(
        final ServerPlayer player,
        final AbstractFixedControllerBlockEntity blockEntity
    ) {
        // A static entry point, so callers can open the screen for a block entity without going
        // through the block.
        blockEntity.openControllerConfiguration(player);
    }

    /** Keep the controller configuration when the fixed-size controller block is mined. */
    @Override
    public List<ItemStack> getDrops(final BlockState state, final LootParams.Builder builder) {
        // This is always the small controller item, and LargeFixedTweakedControllerBlock overrides
        // the method to drop its own item.
        final ItemStack dropped = ControlEngineering.FIXED_TWEAKED_CONTROLLER_ITEM.get().getDefaultInstance();
        // Without a block entity in the loot context, a default item with no configuration is
        // dropped.
        if (builder.getOptionalParameter(LootContextParams.BLOCK_ENTITY)
            instanceof AbstractFixedControllerBlockEntity be) {
            be.copyControllerConfigurationTo(dropped);
        }
        return List.of(dropped);
    }

    /** Release the local occupant when the controller is replaced by another block. */
    @Override
    public void onRemove(
        final BlockState state,
        final Level level,
        final BlockPos pos,
        final BlockState newState,
        final boolean isMoving
    ) {
        // A change to another state of the same block keeps the occupant, and the client never
        // releases.
        if (!state.is(newState.getBlock()) && !level.isClientSide()
            && level.getBlockEntity(pos) instanceof AbstractFixedControllerBlockEntity be) {
            be.releaseLocalOccupant();
        }
        // The release runs before super, while the block entity can still be looked up at pos.
        super.onRemove(state, level, pos, newState, isMoving);
    }

    @Override
    protected void neighborChanged(
        final BlockState state,
        final Level level,
        final BlockPos pos,
        final Block block,
        final BlockPos neighborPos,
        final boolean movedByPiston
    ) {
        super.neighborChanged(state, level, pos, block, neighborPos, movedByPiston);
        // Runs after the vanilla update, passing on which neighbour changed.
        RedstoneInputBinding.neighborChanged(level, pos, neighborPos);
    }

    /** Comparators always read a full-strength signal from the controller. */
    @Override
    public int getAnalogOutputSignal(final BlockState state, final Level level, final BlockPos pos) {
        return 15;
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(
        final Level level,
        final BlockState state,
        final BlockEntityType<T> blockEntityType
    ) {
        // Only the two fixed controller block entity types get a ticker, and there is no side
        // check, so it runs on the client and the server alike.
        if (blockEntityType != ControlEngineering.FIXED_TWEAKED_CONTROLLER_BLOCK_ENTITY.get()
            && blockEntityType != ControlEngineering.LARGE_FIXED_TWEAKED_CONTROLLER_BLOCK_ENTITY.get()) {
            return null;
        }
        // Both controller block entity classes extend AbstractFixedControllerBlockEntity, and the
        // cast relies on that.
        return (tickLevel, tickPos, tickState, tickBlockEntity) ->
            ((AbstractFixedControllerBlockEntity) tickBlockEntity).tick();
    }
}
