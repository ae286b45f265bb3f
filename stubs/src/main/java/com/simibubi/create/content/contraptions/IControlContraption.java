// Stand-in for Create's com.simibubi.create.content.contraptions.IControlContraption: only what control_engineering calls, written from its calls.
package com.simibubi.create.content.contraptions;

import net.minecraft.core.BlockPos;

public interface IControlContraption {
    boolean isAttachedTo(AbstractContraptionEntity contraption);

    void attach(ControlledContraptionEntity contraption);

    void onStall();

    boolean isValid();

    BlockPos getBlockPosition();
}
