/*
 * A Create bearing block whose orientation is a full three-axis basis: FACING holds the basis y
 * axis and ROLL the turn around it. Rotation, mirroring, contraption transforms and wrench turns
 * each read the state into a basis with basis(), change it through CncBearingGeometry or
 * CncBearingRotation, and write it back with withBasis(). The block entity handles the settings
 * screen opened by an empty-handed use, redstone refreshes on neighbour updates, and teardown when
 * the block is replaced. A wrench turn first disassembles an assembled bearing and is refused if
 * it stays assembled.
 */
package com.prirazo.controlengineering.block;

import com.mojang.serialization.MapCodec;
import com.prirazo.controlengineering.ControlEngineering;
import com.prirazo.controlengineering.component.cncbearing.CncBearingGeometry;
import com.prirazo.controlengineering.integration.create.CncBearingRotation;
import com.simibubi.create.api.contraption.transformable.TransformableBlock;
import com.simibubi.create.content.contraptions.StructureTransform;
import com.simibubi.create.content.contraptions.bearing.BearingBlock;
import com.simibubi.create.foundation.block.IBE;
import com.verr1.synaxis.foundation.redstone.RedstoneBlockHooks;
import com.verr1.synaxis.foundation.ui.ldlib.NetworkBlockEntityBlockUi;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

public final class CncBearingBlock extends BearingBlock implements IBE<CncBearingBlockEntity>, NetworkBlockEntityBlockUi, TransformableBlock {
    public static final MapCodec<CncBearingBlock> CODEC = simpleCodec(CncBearingBlock::new);
    public static final BooleanProperty CONNECTED = BooleanProperty.create("connected");
    public static final BooleanProperty CANNON_MODE = BooleanProperty.create("cannon_mode");
    /**
     * Only the values 0 to 3 are allowed, and setValue rejects anything outside that range, so
     * rollFor must stay within it.
     */
    public static final IntegerProperty ROLL = IntegerProperty.create("roll", 0, 3);

    public CncBearingBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default is facing up with roll 0, and neither flag is set; these values can only be
        // set because createBlockStateDefinition registers the properties.
        registerDefaultState(defaultBlockState()
                .setValue(FACING, Direction.UP)
                .setValue(ROLL, 0)
                .setValue(CONNECTED, false)
                .setValue(CANNON_MODE, false));
    }

    @Override
    protected MapCodec<? extends BearingBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        // Without these additions the setValue calls in the constructor would throw for unknown
        // properties.
        builder.add(CONNECTED, CANNON_MODE, ROLL);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The bearing faces back toward the player, and ROLL stays 0: looking straight down gives
        // DOWN, so FACING becomes UP.
        return defaultBlockState().setValue(FACING, context.getNearestLookingDirection().getOpposite());
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        CncBearingGeometry.Basis basis = basis(state);
        // Each axis is rotated separately; Rotation only turns horizontal directions, so an axis
        // pointing up or down is left as it is.
        return withBasis(state, new CncBearingGeometry.Basis(
                vector(rotation.rotate(direction(basis.x()))),
                vector(rotation.rotate(direction(basis.y()))),
                vector(rotation.rotate(direction(basis.z())))
        ));
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        CncBearingGeometry.Basis basis = basis(state);
        CncBearingGeometry.Vector x = vector(mirror.mirror(direction(basis.x())));
        CncBearingGeometry.Vector y = vector(mirror.mirror(direction(basis.y())));
        // Only x and y are mirrored, and z is rebuilt as their cross product. Mirroring all three
        // would flip the basis's handedness.
        return withBasis(state, new CncBearingGeometry.Basis(x, y, x.cross(y)));
    }

    @Override
    public BlockState transform(BlockState state, StructureTransform transform) {
        return withBasis(state, CncBearingRotation.transformBasis(basis(state), transform));
    }

    @Override
    public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
        // Reports no shaft on any face.
        return false;
    }

    @Override
    public boolean showCapacityWithAnnotation() {
        return false;
    }

    @Override
    public BlockState getRotatedBlockState(BlockState state, Direction clickedFace) {
        // The axis ordinal is passed as the index (X is 0, Y is 1, Z is 2), so the basis turns
        // about the clicked face's axis.
        return withBasis(state, CncBearingGeometry.rotateBasis(basis(state), clickedFace.getAxis().ordinal()));
    }

    private static CncBearingGeometry.Basis basis(BlockState state) {
        Direction facing = state.getValue(FACING);
        // The FACING unit step plus ROLL is enough to rebuild all three axes.
        return CncBearingGeometry.basis(facing.getStepX(), facing.getStepY(), facing.getStepZ(), state.getValue(ROLL));
    }

    // FACING holds the basis y axis; ROLL encodes the rotation around it
    private static BlockState withBasis(BlockState state, CncBearingGeometry.Basis basis) {
        return state.setValue(FACING, direction(basis.y()))
                .setValue(ROLL, CncBearingGeometry.rollFor(basis));
    }

    private static Direction direction(CncBearingGeometry.Vector vector) {
        // The components are cast to int, and fromDelta only yields a direction for a unit axis
        // step, so each basis axis must be one of the six unit vectors.
        return Direction.fromDelta((int) vector.x(), (int) vector.y(), (int) vector.z());
    }

    private static CncBearingGeometry.Vector vector(Direction direction) {
        return new CncBearingGeometry.Vector(direction.getStepX(), direction.getStepY(), direction.getStepZ());
    }

    @Override
    public InteractionResult onWrenched(BlockState state, UseOnContext context) {
        BlockState rotated = getRotatedBlockState(state, context.getClickedFace());
        // The != comparison works because block states are shared instances per property
        // combination. This only runs server-side, when the turn really changes the state and the
        // new state can survive at the position.
        if (rotated != state && rotated.canSurvive(context.getLevel(), context.getClickedPos()) && !context.getLevel().isClientSide()
                && context.getLevel().getBlockEntity(context.getClickedPos()) instanceof CncBearingBlockEntity bearing) {
            bearing.disassemble();
            // If disassembly left the contraption assembled, the turn is refused instead of
            // rotating under it.
            if (bearing.isAssembled()) return InteractionResult.FAIL;
            // The state is reread so the superclass turns the block's current state, not the one
            // captured before disassembly.
            state = context.getLevel().getBlockState(context.getClickedPos());
        }
        return super.onWrenched(state, context);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (player.getMainHandItem().isEmpty() && level.getBlockEntity(pos) instanceof CncBearingBlockEntity bearing && bearing.canPlayerUse(player)) {
            // The client answers SUCCESS without opening anything; the server returns CONSUME only
            // if the settings screen actually opened, and PASS otherwise.
            if (level.isClientSide()) return InteractionResult.SUCCESS;
            return player instanceof ServerPlayer serverPlayer && bearing.openSettings(serverPlayer)
                    ? InteractionResult.CONSUME : InteractionResult.PASS;
        }
        return InteractionResult.PASS;
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighbor, BlockPos neighborPos, boolean movedByPiston) {
        super.neighborChanged(state, level, pos, neighbor, neighborPos, movedByPiston);
        // The change is first forwarded to the shared redstone hooks, then the bearing rereads its
        // boolean redstone inputs on the server only.
        RedstoneBlockHooks.forwardNeighborChanged(level, pos, neighborPos);
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof CncBearingBlockEntity bearing) {
            bearing.refreshBooleanRedstoneInputs();
        }
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // The bearing is destroyed only when the block becomes a different block, not on a state
        // change such as a new ROLL. This runs before the superclass so the block entity is still
        // present at pos.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof CncBearingBlockEntity bearing) {
            bearing.destroy();
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    public Class<CncBearingBlockEntity> getBlockEntityClass() {
        return CncBearingBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends CncBearingBlockEntity> getBlockEntityType() {
        return ControlEngineering.CNC_BEARING_BLOCK_ENTITY.get();
    }
}
