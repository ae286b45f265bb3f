// Stand-in for a Create Big Cannons cannon block: one plain block the pan-tilt bearing's cannon path assembles, written from that path's calls.
package rbasamoyai.createbigcannons.cannons;

import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.neoforged.neoforge.registries.RegisterEvent;

import rbasamoyai.createbigcannons.cannon_control.contraption.AbstractMountedCannonContraption;
import rbasamoyai.createbigcannons.cannon_control.contraption.MountedCannonContraption;

/** A piece of cannon barrel pointing along FACING; the host registers it as createbigcannons:cannon when CBC is marked loaded. */
public class CannonBlock extends Block implements CannonContraptionProviderBlock {
    public static final DirectionProperty FACING = BlockStateProperties.FACING;

    public CannonBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH));
    }

    /** Registers the cannon block when the block registry is filled. */
    public static void register(RegisterEvent event) {
        event.register(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("createbigcannons", "cannon"),
                () -> new CannonBlock(BlockBehaviour.Properties.of().strength(5.0F, 6.0F)));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public AbstractMountedCannonContraption getCannonContraption() {
        return new MountedCannonContraption();
    }
}
