// Stand-in for Synaxis's com.verr1.synaxis.content.blocks.camera.CameraBlockEntity: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.content.blocks.camera;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class CameraBlockEntity extends BlockEntity {
    public CameraBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }
}
