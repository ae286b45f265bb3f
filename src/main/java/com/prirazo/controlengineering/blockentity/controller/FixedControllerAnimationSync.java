/*
 * Sends a fixed controller's stick input to the client as animation state for the control chair on
 * its seat side and, for profiles that have them, for control columns beside it. publish reads the
 * controller's first two axes, clamps and scales them into angles, and passes them, the current
 * targets and the game time to two ControllerAnimationState objects. Each state object is handed a
 * callback that turns a target and its values into a network payload. clear is the counterpart for
 * when the controller stops publishing. Both methods work only through a server level.
 */
package com.prirazo.controlengineering.blockentity.controller;

import com.prirazo.controlengineering.api.device.FixedControllerView;
import com.prirazo.controlengineering.block.ControlColumnBlockEntity;
import com.prirazo.controlengineering.component.animation.ControllerAnimationState;
import com.prirazo.controlengineering.network.ControlColumnAnimationPayload;
import com.prirazo.controlengineering.network.FixedControllerChairHandleNetwork;
import com.prirazo.controlengineering.network.FixedControllerChairHandlePayload;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Server-to-client animation publisher for fixed controllers.
 *
 * <p>Every profile publishes to its adjacent control chair; only profiles with
 * control columns publish control-column state.</p>
 */
public final class FixedControllerAnimationSync {
    /**
     * The block entity whose level, block position and FACING property set where targets are
     * searched and which position every payload names as its source.
     */
    private final BlockEntity owner;
    private final FixedControllerView controller;
    private final FixedControllerProfile profile;
    /**
     * Decides whether the block beside the seat counts as a control chair; a failing test means no
     * chair target this call.
     */
    private final Predicate<BlockPos> chairTarget;

    /**
     * Animation state for the single chair target, kept apart from the column state so each is
     * published and cleared with its own payload type.
     */
    private final ControllerAnimationState<BlockPos> chairState = new ControllerAnimationState<>();
    private final ControllerAnimationState<BlockPos> columnStates = new ControllerAnimationState<>();

    public FixedControllerAnimationSync(BlockEntity owner, FixedControllerView controller,
                                        FixedControllerProfile profile, Predicate<BlockPos> chairTarget) {
        this.owner = owner;
        this.profile = profile;
        this.chairTarget = chairTarget;
        this.controller = controller;
    }

    public void publish() {
        // Client copies and unloaded owners have no ServerLevel, so nothing is sent from them.
        if (!(owner.getLevel() instanceof ServerLevel serverLevel)) {
            return;
        }
        // An unlinked controller publishes an empty target set rather than skipping the call.
        BlockPos chair = controller.linked() ? findTargetControlChair() : null;
        // Axis 0 becomes roll and negated axis 1 becomes pitch, each clamped to [-1, 1] and scaled
        // to ±30; for example axis(1) = 2 clamps to 1 and gives a pitch of -30.
        chairState.publish(
                chair == null ? Set.of() : Set.of(chair.immutable()),
                (float) Mth.clamp(controller.axis(0), -1.0D, 1.0D) * 30.0F,
                (float) Mth.clamp(-controller.axis(1), -1.0D, 1.0D) * 30.0F,
                serverLevel.getGameTime(),
                (target, active, roll, pitch) -> sendChairState(serverLevel, target, active, roll, pitch));

        if (profile.controlColumns()) {
            // Columns use the same axes in the other order: axis 1 scaled to ±10 as the first
            // angle and axis 0 scaled to ±25 as the second.
            columnStates.publish(
                    controller.linked() ? findTargetControlColumns() : Set.of(),
                    (float) Mth.clamp(controller.axis(1), -1.0D, 1.0D) * 10.0F,
                    (float) Mth.clamp(controller.axis(0), -1.0D, 1.0D) * 25.0F,
                    serverLevel.getGameTime(),
                    (target, active, first, second) -> sendColumnState(serverLevel, target, active, first, second));
        }
    }

    public void clear() {
        if (owner.getLevel() instanceof ServerLevel serverLevel) {
            // With a server level the states are cleared through the same send callbacks as
            // publish; otherwise there is no level to send through, so they are only reset.
            chairState.clear((target, active, roll, pitch)
                    -> sendChairState(serverLevel, target, active, roll, pitch));
            columnStates.clear((target, active, first, second)
                    -> sendColumnState(serverLevel, target, active, first, second));
        } else {
            chairState.reset();
            columnStates.reset();
        }
    }

    private BlockPos findTargetControlChair() {
        Direction facing = owner.getBlockState().getValue(LecternBlock.FACING);
        // The seat side comes from the profile: the facing itself, or its clockwise turn when the
        // profile has a clockwise seat.
        BlockPos candidate = owner.getBlockPos().relative(profile.seatDirection(facing));
        return chairTarget.test(candidate) ? candidate : null;
    }

    private Set<BlockPos> findTargetControlColumns() {
        Direction facing = owner.getBlockState().getValue(LecternBlock.FACING);
        // Columns are looked for on both sides of the block just opposite the facing; with facing
        // north that block is one south, and its east and west neighbours are checked, giving at
        // most two targets.
        BlockPos front = owner.getBlockPos().relative(facing.getOpposite());
        Set<BlockPos> targets = new HashSet<>();
        addControlColumnIfPresent(targets, front.relative(facing.getClockWise()));
        addControlColumnIfPresent(targets, front.relative(facing.getCounterClockWise()));
        return targets;
    }

    private void addControlColumnIfPresent(Set<BlockPos> targets, BlockPos candidate) {
        // Only a ControlColumnBlockEntity at the position counts; any other block or an empty
        // space adds nothing.
        if (owner.getLevel().getBlockEntity(candidate) instanceof ControlColumnBlockEntity) {
            targets.add(candidate.immutable());
        }
    }

    private void sendChairState(ServerLevel level, BlockPos target, boolean active,
                                float roll, float pitch) {
        FixedControllerChairHandleNetwork.send(level, new FixedControllerChairHandlePayload(
                owner.getBlockPos(), target, active, roll, pitch));
    }

    private void sendColumnState(ServerLevel level, BlockPos target, boolean active,
                                 float bone11Angle, float bone2Angle) {
        FixedControllerChairHandleNetwork.send(level, new ControlColumnAnimationPayload(
                owner.getBlockPos(), target, active, bone11Angle, bone2Angle));
    }
}
