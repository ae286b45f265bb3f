// Stand-in for Create's com.simibubi.create.api.contraption.transformable.TransformableBlock: only what control_engineering calls, written from its calls.
package com.simibubi.create.api.contraption.transformable;

import com.simibubi.create.content.contraptions.StructureTransform;

import net.minecraft.world.level.block.state.BlockState;

public interface TransformableBlock {
    BlockState transform(BlockState state, StructureTransform transform);
}
