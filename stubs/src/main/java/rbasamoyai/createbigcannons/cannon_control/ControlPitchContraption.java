// Stand-in for Create Big Cannons' rbasamoyai.createbigcannons.cannon_control.ControlPitchContraption: only what control_engineering calls, written from its calls.
package rbasamoyai.createbigcannons.cannon_control;

import com.simibubi.create.content.contraptions.AbstractContraptionEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity;

public interface ControlPitchContraption {
    boolean isAttachedTo(AbstractContraptionEntity entity);

    void attach(PitchOrientedContraptionEntity entity);

    void onStall();

    void disassemble();

    void markForReassembly();

    ResourceLocation getTypeId();

    Vec3 getDismountPositionForContraption(PitchOrientedContraptionEntity entity);

    interface Block extends ControlPitchContraption {
        BlockPos getControllerBlockPos();

        BlockState getControllerState();
    }
}
