// Stand-in for Synaxis's com.verr1.synaxis.content.blocks.controlchair.ControlChairBlock: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.content.blocks.controlchair;

import net.minecraft.world.level.block.Block;

public class ControlChairBlock extends Block {
    public ControlChairBlock(Properties properties) {
        super(properties);
    }
}
