/*
 * Links each fixed controller to the Create seat beside it. Going forward, the seat is one block
 * from the controller, in a direction taken from the controller's facing through its profile.
 * Going back, the four horizontal neighbours of a seat are scanned for a controller whose seat is
 * that same position. Seat use and occupant lookup only succeed when both directions agree.
 */
package com.prirazo.controlengineering.block;

import com.prirazo.controlengineering.ControlEngineering;
import com.prirazo.controlengineering.integration.create.CreateSeatAccess;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** Helpers linking fixed-size controllers to the Create seats that belong to them. */
public final class FixedTweakedControllerSeatUse {
    private FixedTweakedControllerSeatUse() {}

    public static BlockPos seatPos(final BlockPos controllerPos, final BlockState controllerState) {
        // Example: if the seat direction is SOUTH, a controller at (0,64,0) has its seat at
        // (0,64,1).
        return controllerPos.relative(seatDirection(controllerState));
    }

    public static Direction seatDirection(final BlockState controllerState) {
        // The state must carry the lectern FACING property, because it is read before the block
        // type is checked.
        final Direction facing = controllerState.getValue(LecternBlock.FACING);
        return controllerState.getBlock() instanceof FixedTweakedControllerBlock fixed
            ? fixed.controllerProfile().seatDirection(facing)
            : facing;
    }

    /** Validate the mounted state, its expected seat position, and reverse mount identity. */
    public static boolean canUseFromSeat(
        final Player player,
        final BlockPos controllerPos,
        final BlockState controllerState
    ) {
        // A null player or a block that is not a controller is refused at once.
        if (player == null || !isController(controllerState)) return false;
        final BlockPos occupiedSeat = CreateSeatAccess.occupiedSeat(player);
        // The player's seat must be this controller's seat, and that seat must resolve back to
        // this controller.
        return occupiedSeat != null
            && occupiedSeat.equals(seatPos(controllerPos, controllerState))
            && controllerPos.equals(findControllerAtSeat(player.level(), player));
    }

    /** Resolve the controller whose current Create seat contains the player. */
    public static @Nullable BlockPos findControllerAtSeat(
        final Level level,
        final Player player
    ) {
        // If the player is in another level, or either argument is null, no controller is found.
        if (level == null || player == null || player.level() != level) return null;
        final BlockPos occupiedSeat = CreateSeatAccess.occupiedSeat(player);
        if (occupiedSeat == null) return null;
        return findControllerAtSeat(level, occupiedSeat);
    }

    /** Find a loaded, horizontally adjacent controller whose seat is the supplied position. */
    private static @Nullable BlockPos findControllerAtSeat(
        final Level level,
        final BlockPos seatPos
    ) {
        // Directions are checked in NORTH, EAST, SOUTH, WEST order, and the first match wins. If
        // two controllers claim the same seat, only the first resolves back, so the other one
        // fails every check that needs the reverse link.
        for (final Direction direction : Direction.Plane.HORIZONTAL) {
            final BlockPos controllerPos = seatPos.relative(direction);
            // Neighbours in unloaded chunks are skipped rather than read.
            if (!level.hasChunkAt(controllerPos)) continue;
            final BlockState state = level.getBlockState(controllerPos);
            if (isController(state) && seatPos.equals(seatPos(controllerPos, state))) {
                return controllerPos.immutable();
            }
        }
        return null;
    }

    /** Resolve the active seat rider for exactly this controller and validate the
     *  complete bidirectional relationship. */
    public static @Nullable Player resolveCurrentSeatOccupant(
        final Level level,
        final BlockPos controllerPos,
        final BlockState controllerState
    ) {
        // The caller's state must still equal the block state in the world, so a stale state gives
        // null.
        if (level == null || !level.hasChunkAt(controllerPos) || !isController(controllerState)
            || !controllerState.equals(level.getBlockState(controllerPos))) return null;
        final BlockPos seatPos = seatPos(controllerPos, controllerState);
        if (!level.hasChunkAt(seatPos)
            || !controllerPos.equals(findControllerAtSeat(level, seatPos))) return null;
        final Player occupant = CreateSeatAccess.playerOccupant(level, seatPos);
        // The rider's own seat must also resolve to this controller.
        return occupant != null && controllerPos.equals(findControllerAtSeat(level, occupant))
            ? occupant : null;
    }

    public static boolean isController(final BlockState state) {
        // Matches either the small or the large registered controller block.
        return state.is(ControlEngineering.FIXED_TWEAKED_CONTROLLER.get())
            || state.is(ControlEngineering.LARGE_FIXED_TWEAKED_CONTROLLER.get());
    }
}
