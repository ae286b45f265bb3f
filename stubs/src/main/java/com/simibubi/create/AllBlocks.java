// Stand-in for Create's com.simibubi.create.AllBlocks: only what control_engineering calls, written from its calls.
package com.simibubi.create;

import com.simibubi.create.content.contraptions.actors.seat.SeatBlock;
import com.simibubi.create.content.kinetics.mechanicalArm.ArmBlock;
import com.simibubi.create.content.logistics.chute.ChuteBlock;
import com.simibubi.create.content.logistics.funnel.FunnelBlock;
import com.simibubi.create.content.redstone.link.RedstoneLinkBlock;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.neoforge.registries.RegisterEvent;

public class AllBlocks {
    /**
     * register() adds no block under copycat_base, unlike Create, which registers one, so get()
     * returns whatever the registry holds for that id.
     */
    public static final BlockEntry<Block> COPYCAT_BASE = new BlockEntry<>(ResourceLocation.fromNamespaceAndPath(Create.ID, "copycat_base"));

    /** Registers the Create blocks control_engineering names by id, when the block registry is filled. */
    public static void register(RegisterEvent event) {
        block(event, "red_seat", () -> new SeatBlock(BlockBehaviour.Properties.of()));
        block(event, "chute", () -> new ChuteBlock(BlockBehaviour.Properties.of()));
        // The depot is a plain waterloggable block here, with no block entity or depot behaviour,
        // unlike Create's depot.
        block(event, "depot", WaterloggedBlock::new);
        block(event, "brass_funnel", () -> new FunnelBlock(BlockBehaviour.Properties.of()) { });
        block(event, "mechanical_arm", () -> new ArmBlock(BlockBehaviour.Properties.of()));
        block(event, "large_cogwheel", AxisBlock::new);
        block(event, "shaft", AxisBlock::new);
        block(event, "redstone_link", () -> new RedstoneLinkBlock(BlockBehaviour.Properties.of()));
        // The analog lever is a plain block with no state properties here, unlike Create's, which
        // faces and attaches to surfaces as a vanilla lever does.
        block(event, "analog_lever", () -> new Block(BlockBehaviour.Properties.of()));
        block(event, "rose_quartz_block", () -> new Block(BlockBehaviour.Properties.of()));
    }

    private static void block(RegisterEvent event, String name, Supplier<Block> block) {
        event.register(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath(Create.ID, name), block);
    }

    /** A plain block that can be waterlogged. */
    private static class WaterloggedBlock extends Block {
        WaterloggedBlock() {
            super(BlockBehaviour.Properties.of());
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(BlockStateProperties.WATERLOGGED);
        }
    }

    /** A plain waterloggable block turned along an axis, as shafts and cogwheels are. */
    private static class AxisBlock extends WaterloggedBlock {
        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            super.createBlockStateDefinition(builder);
            builder.add(BlockStateProperties.AXIS);
        }
    }

    public static class BlockEntry<T extends Block> {
        private final ResourceLocation id;

        public BlockEntry(ResourceLocation id) {
            this.id = id;
        }

        public ResourceLocation getId() {
            return id;
        }

        @SuppressWarnings("unchecked")
        public T get() {
            return (T) BuiltInRegistries.BLOCK.get(id);
        }

        public BlockState getDefaultState() {
            return get().defaultBlockState();
        }
    }
}
