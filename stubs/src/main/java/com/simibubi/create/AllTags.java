// Stand-in for Create's com.simibubi.create.AllTags: only what control_engineering calls, written from its calls.
package com.simibubi.create;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class AllTags {
    /** Block tags as the set of blocks tagged so far. */
    public enum AllBlockTags {
        COPYCAT_ALLOW,
        COPYCAT_DENY;

        /**
         * Tag membership is this in-memory set filled by add, not Create's data-driven block tag.
         */
        private final Set<Block> values = new LinkedHashSet<>();

        public void add(Block block) {
            values.add(block);
        }

        public Set<Block> taggedBlocks() {
            return Collections.unmodifiableSet(values);
        }

        public boolean matches(Block block) {
            return values.contains(block);
        }

        public boolean matches(BlockState state) {
            return matches(state.getBlock());
        }
    }
}
