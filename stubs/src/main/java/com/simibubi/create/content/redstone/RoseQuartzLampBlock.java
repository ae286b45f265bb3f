// Stand-in for Create's com.simibubi.create.content.redstone.RoseQuartzLampBlock: only what control_engineering calls, written from its calls.
package com.simibubi.create.content.redstone;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class RoseQuartzLampBlock extends Block {
    /**
     * Not added to this block's state definition here, unlike Create's.
     */
    public static final BooleanProperty POWERING = BooleanProperty.create("powering");

    public RoseQuartzLampBlock(Properties properties) {
        super(properties);
    }
}
