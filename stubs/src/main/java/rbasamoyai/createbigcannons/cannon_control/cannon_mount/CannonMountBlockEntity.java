// Stand-in for Create Big Cannons' rbasamoyai.createbigcannons.cannon_control.cannon_mount.CannonMountBlockEntity: only what control_engineering calls, written from its calls.
package rbasamoyai.createbigcannons.cannon_control.cannon_mount;

import com.simibubi.create.content.contraptions.AssemblyException;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class CannonMountBlockEntity extends KineticBlockEntity {
    public CannonMountBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public static AssemblyException cannonBlockOutsideOfWorld(BlockPos pos) {
        return new AssemblyException("Cannon block at " + pos.getX() + ", " + pos.getY() + ", " + pos.getZ() + " is outside of the world");
    }
}
