// Stand-in for Create's com.simibubi.create.content.decoration.copycat.CopycatBlock: only what control_engineering calls, written from its calls.
package com.simibubi.create.content.decoration.copycat;

import net.minecraft.world.level.block.Block;

public abstract class CopycatBlock extends Block {
    protected CopycatBlock(Properties properties) {
        super(properties);
    }
}
