// Stand-in for Create's com.simibubi.create.AllBlocks: only what control_engineering calls, written from its calls.
package com.simibubi.create;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class AllBlocks {
    public static final BlockEntry<Block> COPYCAT_BASE = new BlockEntry<>(ResourceLocation.fromNamespaceAndPath(Create.ID, "copycat_base"));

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
