// Stand-in for a Create Big Cannons mounted cannon contraption: the one the stand-in cannon block provides, written from the pan-tilt bearing's calls.
package rbasamoyai.createbigcannons.cannon_control.contraption;

import com.simibubi.create.content.contraptions.AssemblyException;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import rbasamoyai.createbigcannons.cannon_control.ControlPitchContraption;
import rbasamoyai.createbigcannons.cannons.CannonBlock;

/**
 * The cannon blocks in one line through the anchor, all facing the same way. A rising fire input
 * fires one shot along the barrel as the entity is aimed; shots are counted.
 */
public class MountedCannonContraption extends AbstractMountedCannonContraption {
    private int shotsFired;
    private Vec3 lastShotDirection = Vec3.ZERO;

    @Override
    public boolean assemble(Level level, BlockPos pos) throws AssemblyException {
        BlockState barrel = level.getBlockState(pos);
        if (!(barrel.getBlock() instanceof CannonBlock)) {
            return false;
        }
        initialOrientation = barrel.getValue(CannonBlock.FACING);
        anchor = pos.immutable();
        blocks.clear();
        for (Direction way : new Direction[] {initialOrientation, initialOrientation.getOpposite()}) {
            for (BlockPos at = anchor; level.getBlockState(at) == barrel; at = at.relative(way)) {
                blocks.put(at.subtract(anchor), barrel);
            }
        }
        updateBounds();
        return true;
    }

    @Override
    public void onRedstoneUpdate(ServerLevel level, PitchOrientedContraptionEntity entity, boolean togglePower,
                                 int firePower, ControlPitchContraption controller) {
        if (togglePower && firePower > 0) {
            fireShot(level, entity);
        }
    }

    @Override
    public void fireShot(ServerLevel level, PitchOrientedContraptionEntity entity) {
        // Only counts the shot and stores the barrel direction; unlike Create Big Cannons'
        // cannons, no projectile is spawned.
        shotsFired++;
        lastShotDirection = entity.applyRotation(Vec3.atLowerCornerOf(initialOrientation.getNormal()), 1.0F);
    }

    public int shotsFired() {
        return shotsFired;
    }

    /** The barrel's world direction at the last shot. */
    public Vec3 lastShotDirection() {
        return lastShotDirection;
    }
}
