/*
 * Checks whether players are riding Create seats, using the seat entity as well as the seat block
 * underneath it. One query goes from a player to the seat position, and the other goes from a seat
 * position to a player. Both apply the same seat and passenger checks, so a seat entity whose
 * block is gone, is unloaded or has moved does not count.
 */
package com.prirazo.controlengineering.integration.create;

import com.simibubi.create.content.contraptions.actors.seat.SeatBlock;
import com.simibubi.create.content.contraptions.actors.seat.SeatEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/** Access to Create's seat entities. */
public final class CreateSeatAccess {
    private CreateSeatAccess() {
    }

    /** Returns a stable seat position only when a live player is currently riding that seat. */
    public static @Nullable BlockPos occupiedSeat(Player player) {
        // Requires the player to be riding a SeatEntity that still passes both checks. It returns
        // an immutable copy so the caller can keep the position.
        return player != null && player.getVehicle() instanceof SeatEntity seat
                && validPassenger(player, seat, player.level())
                && validSeat(seat, player.level(), seat.blockPosition())
                ? seat.blockPosition().immutable() : null;
    }

    /** Finds the live player occupant with the lowest UUID for a currently loaded Create seat block. */
    public static @Nullable Player playerOccupant(Level level, BlockPos seatPos) {
        // An unloaded chunk or a missing seat block returns null at once, before any entity
        // search.
        if (!level.hasChunkAt(seatPos) || !(level.getBlockState(seatPos).getBlock() instanceof SeatBlock)) {
            return null;
        }
        Player occupant = null;
        // Searches the one-block box at seatPos. Several seat entities may overlap there; each is
        // validated separately.
        for (SeatEntity seat : level.getEntitiesOfClass(SeatEntity.class, new AABB(seatPos))) {
            if (!validSeat(seat, level, seatPos)) {
                continue;
            }
            for (Entity entity : seat.getPassengers()) {
                // When more than one valid player is found, the smallest UUID wins, so the same
                // occupant is chosen whatever order the entities come back in.
                if (entity instanceof Player player && validPassenger(player, seat, level)
                        && (occupant == null
                        || player.getUUID().compareTo(occupant.getUUID()) < 0)) {
                    occupant = player;
                }
            }
        }
        return occupant;
    }

    private static boolean validSeat(SeatEntity seat, Level level, BlockPos seatPos) {
        // The seat must be in this level, alive, not removed, and standing exactly on seatPos, and
        // the chunk there must hold a SeatBlock.
        return seat.level() == level && seat.isAlive() && !seat.isRemoved()
                && seatPos.equals(seat.blockPosition()) && level.hasChunkAt(seatPos)
                && level.getBlockState(seatPos).getBlock() instanceof SeatBlock;
    }

    private static boolean validPassenger(Player player, SeatEntity seat, Level level) {
        // Checks the ride from both sides: the player's vehicle is the seat, and the seat's
        // passenger list contains the player. Spectators never count.
        return player.level() == level && player.isAlive() && !player.isRemoved() && !player.isSpectator()
                && player.getVehicle() == seat && seat.getPassengers().contains(player);
    }
}
