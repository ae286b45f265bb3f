// Stand-in for Create's com.simibubi.create.content.kinetics.RotationPropagator: only what control_engineering calls, written from its calls.
package com.simibubi.create.content.kinetics;

import com.simibubi.create.content.kinetics.base.IRotate;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class RotationPropagator {
    private static final int MAX_FLICKER_SCORE = 128;

    /** Speed multiplier from one kinetic block entity to a neighbour; 0 when they are not connected. */
    private static float getRotationSpeedModifier(KineticBlockEntity from, KineticBlockEntity to) {
        BlockState stateFrom = from.getBlockState();
        BlockState stateTo = to.getBlockState();
        BlockPos diff = to.getBlockPos().subtract(from.getBlockPos());
        if (from.isCustomConnection(to, stateFrom, stateTo)) {
            return from.propagateRotationTo(to, stateFrom, stateTo, diff, false, false);
        }
        if (to.isCustomConnection(from, stateTo, stateFrom)) {
            float reverse = to.propagateRotationTo(from, stateTo, stateFrom, BlockPos.ZERO.subtract(diff), false, false);
            return reverse == 0 ? 0 : 1 / reverse;
        }
        // Only facing shafts link in this stub, at ratio 1; Create also meshes cogwheels and
        // gears, with reversed direction and speed ratios.
        Direction direction = Direction.fromDelta(diff.getX(), diff.getY(), diff.getZ());
        if (direction == null || !(stateFrom.getBlock() instanceof IRotate fromBlock)
                || !(stateTo.getBlock() instanceof IRotate toBlock)) {
            return 0;
        }
        // Shafts meeting face to face along one axis turn at the same axis speed.
        return fromBlock.hasShaftTowards(from.getLevel(), from.getBlockPos(), stateFrom, direction)
                && toBlock.hasShaftTowards(to.getLevel(), to.getBlockPos(), stateTo, direction.getOpposite()) ? 1 : 0;
    }

    /** Connected by a non-zero speed multiplier or by a custom connection, even one turning nothing now. */
    public static boolean isConnected(KineticBlockEntity from, KineticBlockEntity to) {
        return getRotationSpeedModifier(from, to) != 0
                || from.isCustomConnection(to, from.getBlockState(), to.getBlockState());
    }

    private static List<KineticBlockEntity> getConnectedNeighbours(KineticBlockEntity be) {
        List<KineticBlockEntity> neighbours = new ArrayList<>();
        Level level = be.getLevel();
        if (level == null) {
            return neighbours;
        }
        for (Direction direction : Direction.values()) {
            if (level.getBlockEntity(be.getBlockPos().relative(direction)) instanceof KineticBlockEntity neighbour
                    && (isConnected(be, neighbour) || isConnected(neighbour, be))) {
                neighbours.add(neighbour);
            }
        }
        return neighbours;
    }

    public static void handleAdded(Level level, BlockPos pos, KineticBlockEntity addedBE) {
        if (level.isClientSide()) {
            return;
        }
        if (addedBE.isSource()) {
            addedBE.setSource(null);
            addedBE.setSpeed(addedBE.getGeneratedSpeed());
            propagateNewSource(addedBE);
            return;
        }
        for (KineticBlockEntity neighbour : getConnectedNeighbours(addedBE)) {
            float neighbourSpeed = neighbour.getTheoreticalSpeed();
            if (neighbourSpeed == 0) {
                continue;
            }
            float newSpeed = neighbourSpeed * getRotationSpeedModifier(neighbour, addedBE);
            if (newSpeed == 0) {
                continue;
            }
            addedBE.setSource(neighbour.getBlockPos());
            addedBE.setSpeed(newSpeed);
            propagateNewSource(addedBE);
            return;
        }
    }

    private static void propagateNewSource(KineticBlockEntity currentBE) {
        Deque<KineticBlockEntity> frontier = new ArrayDeque<>();
        frontier.add(currentBE);
        int steps = 0;
        while (!frontier.isEmpty() && steps++ < MAX_FLICKER_SCORE * 64) {
            KineticBlockEntity current = frontier.poll();
            float speed = current.getTheoreticalSpeed();
            for (KineticBlockEntity neighbour : getConnectedNeighbours(current)) {
                float modifier = getRotationSpeedModifier(current, neighbour);
                float newSpeed = speed * modifier;
                if (newSpeed == 0 || neighbour.isSource()) {
                    continue;
                }
                float neighbourSpeed = neighbour.getTheoreticalSpeed();
                // Neighbours spinning from another source are skipped in this stub; Create
                // compares speeds instead, letting the faster side take over and breaking blocks
                // whose directions clash.
                if (neighbourSpeed == 0 || current.getBlockPos().equals(neighbour.getSource())) {
                    if (neighbourSpeed == newSpeed) {
                        continue;
                    }
                    neighbour.setSource(current.getBlockPos());
                    neighbour.setSpeed(newSpeed);
                    frontier.add(neighbour);
                }
            }
        }
    }

    public static void handleRemoved(Level level, BlockPos pos, KineticBlockEntity removedBE) {
        if (level.isClientSide()) {
            return;
        }
        List<KineticBlockEntity> stopped = new ArrayList<>();
        Deque<KineticBlockEntity> frontier = new ArrayDeque<>();
        frontier.add(removedBE);
        while (!frontier.isEmpty()) {
            KineticBlockEntity current = frontier.poll();
            for (KineticBlockEntity neighbour : getConnectedNeighbours(current)) {
                if (current.getBlockPos().equals(neighbour.getSource()) && !stopped.contains(neighbour)) {
                    neighbour.removeSource();
                    stopped.add(neighbour);
                    frontier.add(neighbour);
                }
            }
        }
        removedBE.removeSource();
        for (KineticBlockEntity restarted : stopped) {
            if (restarted.getTheoreticalSpeed() == 0 && !restarted.isRemoved()) {
                handleAdded(level, restarted.getBlockPos(), restarted);
            }
        }
    }
}
