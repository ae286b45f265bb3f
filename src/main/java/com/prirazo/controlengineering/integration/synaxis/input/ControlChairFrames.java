/*
 * Turns control-chair input snapshots, found by chair position or by player, into ChairInputFrame
 * values. Both lookups go through copy, which zeroes the axes and empties the held buttons
 * whenever the snapshot is not accepting input.
 */
package com.prirazo.controlengineering.integration.synaxis.input;

import com.prirazo.controlengineering.component.controller.ChairInputFrame;
import com.verr1.synaxis.api.controlchair.ControlChairAxis;
import com.verr1.synaxis.api.controlchair.ControlChairInputManager;
import com.verr1.synaxis.api.controlchair.ControlChairInputSnapshot;
import com.verr1.synaxis.foundation.physics.WorldBlockPos;

import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

public final class ControlChairFrames {
    private ControlChairFrames() {}

    public static Optional<ChairInputFrame> at(WorldBlockPos chair) {
        return ControlChairInputManager.sessionAt(chair).map(ControlChairFrames::copy);
    }

    public static Optional<ChairInputFrame> of(UUID player) {
        // A null player returns empty without asking the input manager.
        return player == null ? Optional.empty() : ControlChairInputManager.snapshot(player).map(ControlChairFrames::copy);
    }

    /**
     * Buttons are kept as enum constant names in an unmodifiable set, and acceptingInput fills its
     * own field as well as gating the buttons.
     */
    public static ChairInputFrame copy(ControlChairInputSnapshot input) {
        return new ChairInputFrame(
                input.playerId(), input.acceptingInput(), input.tick(),
                axis(input, ControlChairAxis.YAW), axis(input, ControlChairAxis.PITCH),
                axis(input, ControlChairAxis.ROLL), axis(input, ControlChairAxis.THRUST),
                input.viewYaw(), input.viewPitch(), input.thirdPersonView(),
                input.acceptingInput()
                        ? input.heldButtons().stream().map(Enum::name).collect(Collectors.toUnmodifiableSet())
                        : Set.of()
        );
    }

    private static double axis(ControlChairInputSnapshot input, ControlChairAxis axis) {
        var value = input.axis(axis);
        // Non-finite values become 0.0 and finite ones are clamped, e.g. 1.7 gives 1.0 and -3.0
        // gives -1.0; while input is not accepted every axis is 0.0.
        return input.acceptingInput() && Double.isFinite(value) ? Math.clamp(value, -1.0, 1.0) : 0.0;
    }
}
