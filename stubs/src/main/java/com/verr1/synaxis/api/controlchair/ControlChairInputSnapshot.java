// Stand-in for Synaxis's com.verr1.synaxis.api.controlchair.ControlChairInputSnapshot: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.api.controlchair;

import java.util.EnumMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public record ControlChairInputSnapshot(UUID playerId, boolean acceptingInput, long tick, Map<ControlChairAxis, Double> axes,
                                        float viewYaw, float viewPitch, boolean thirdPersonView, Set<Button> heldButtons) {
    public ControlChairInputSnapshot {
        axes = axes.isEmpty() ? Map.of() : Map.copyOf(new EnumMap<>(axes));
        heldButtons = Set.copyOf(heldButtons);
    }

    public double axis(ControlChairAxis axis) {
        return axes.getOrDefault(axis, 0.0);
    }

    public enum Button {
        PRIMARY,
        SECONDARY,
        UP,
        DOWN,
        BRAKE
    }
}
