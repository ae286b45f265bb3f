// Stand-in for Create Big Cannons' rbasamoyai.createbigcannons.cannon_control.contraption.AbstractMountedCannonContraption: only what control_engineering calls, written from its calls.
package rbasamoyai.createbigcannons.cannon_control.contraption;

import com.simibubi.create.content.contraptions.AssemblyException;
import com.simibubi.create.content.contraptions.Contraption;

import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import rbasamoyai.createbigcannons.cannon_control.ControlPitchContraption;

public abstract class AbstractMountedCannonContraption extends Contraption {
    protected Direction initialOrientation = Direction.NORTH;

    public static AssemblyException invalidCannon() {
        return new AssemblyException("Invalid cannon");
    }

    public Direction initialOrientation() {
        return initialOrientation;
    }

    public boolean canBeTurnedByController(ControlPitchContraption control) {
        return true;
    }

    public void tick(Level level, PitchOrientedContraptionEntity entity) {
    }

    public abstract void onRedstoneUpdate(ServerLevel level, PitchOrientedContraptionEntity entity, boolean togglePower,
                                          int firePower, ControlPitchContraption controller);

    public abstract void fireShot(ServerLevel level, PitchOrientedContraptionEntity entity);

    public CompoundTag writeNBT(HolderLookup.Provider registries, boolean clientData) {
        // Starts from a new, empty tag, unlike Create Big Cannons, whose version extends the tag
        // from Contraption's own writeNBT, which holds its blocks and type.
        CompoundTag tag = new CompoundTag();
        tag.putInt("InitialOrientation", initialOrientation.get3DDataValue());
        if (anchor != null) {
            tag.putLong("Anchor", anchor.asLong());
        }
        return tag;
    }
}
