// Stand-in for Create's com.simibubi.create.content.contraptions.bearing.BearingContraption: only what control_engineering calls, written from its calls.
package com.simibubi.create.content.contraptions.bearing;

import com.simibubi.create.content.contraptions.AssemblyException;
import com.simibubi.create.content.contraptions.Contraption;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

public class BearingContraption extends Contraption {
    protected final boolean isWindmill;
    protected final Direction facing;

    public BearingContraption(boolean isWindmill, Direction facing) {
        this.isWindmill = isWindmill;
        this.facing = facing;
    }

    public Direction getFacing() {
        return facing;
    }

    @Override
    public boolean assemble(Level level, BlockPos pos) throws AssemblyException {
        // No sail check in this stub; Create rejects windmills with too few sails.
        return searchMovedStructure(level, pos.relative(facing), pos);
    }
}
