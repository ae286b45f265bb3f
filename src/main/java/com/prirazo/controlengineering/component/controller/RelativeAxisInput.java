/*
 * Maps string ids to single controller inputs and reads each one from a ControllerInputSource as a
 * strength between 0 and 1. An entry is either a button or one signed half of an axis. Ids are
 * resolved by exact match through a map built once from all constants. Button entries use
 * direction 0 and read inputButton. Axis entries multiply inputAxis by +1 or -1, so the negative
 * half of a stick also reads as a positive strength.
 */
package com.prirazo.controlengineering.component.controller;

import com.prirazo.controlengineering.api.device.ControllerInputSource;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public enum RelativeAxisInput {
    A("b0", 0),
    B("b1", 1),
    X("b2", 2),
    Y("b3", 3),
    LEFT_SHOULDER("b4", 4),
    RIGHT_SHOULDER("b5", 5),
    LEFT_STICK("b9", 9),
    RIGHT_STICK("b10", 10),
    DPAD_UP("b11", 11),
    DPAD_DOWN("b13", 13),
    DPAD_LEFT("b14", 14),
    DPAD_RIGHT("b12", 12),
    /**
     * Axis entries reuse the same index numbers as buttons, but here the index selects an axis;
     * LX_POSITIVE and A both use 0.
     */
    LX_POSITIVE("lx+", 0, 1),
    LX_NEGATIVE("lx-", 0, -1),
    LY_POSITIVE("ly+", 1, 1),
    LY_NEGATIVE("ly-", 1, -1),
    RX_POSITIVE("rx+", 2, 1),
    RX_NEGATIVE("rx-", 2, -1),
    RY_POSITIVE("ry+", 3, 1),
    RY_NEGATIVE("ry-", 3, -1),
    LEFT_TRIGGER("lt", 4, 1),
    RIGHT_TRIGGER("rt", 5, 1);

    private static final List<String> IDS = Arrays.stream(values())
            .map(RelativeAxisInput::id)
            .toList();
    /**
     * toUnmodifiableMap throws on duplicate keys, so every id must stay unique or class
     * initialisation fails.
     */
    private static final Map<String, RelativeAxisInput> BY_ID = Arrays.stream(values())
            .collect(Collectors.toUnmodifiableMap(RelativeAxisInput::id, Function.identity()));

    private final String id;
    private final int index;
    private final int axisDirection;

    /**
     * Direction 0 is what strength uses to tell a button entry from an axis entry.
     */
    RelativeAxisInput(String id, int buttonIndex) {
        this(id, buttonIndex, 0);
    }

    RelativeAxisInput(String id, int index, int axisDirection) {
        this.id = id;
        this.index = index;
        this.axisDirection = axisDirection;
    }

    public String id() {
        return id;
    }

    public static List<String> ids() {
        return IDS;
    }

    public static RelativeAxisInput fromId(String id) {
        // A null id returns null without touching the map, and an unknown id also yields null.
        return id == null ? null : BY_ID.get(id);
    }

    public static boolean isValid(String id) {
        return fromId(id) != null;
    }

    public double strength(ControllerInputSource input) {
        if (axisDirection == 0) {
            return input.inputButton(index) ? 1.0 : 0.0;
        }
        // Example: an axis reading of -0.6 with direction -1 gives 0.6, while with +1 it gives
        // -0.6, which clamps to 0. Readings above 1 clamp to 1, and NaN or infinity give 0.
        double value = input.inputAxis(index) * axisDirection;
        return Double.isFinite(value) ? Math.max(0.0, Math.min(value, 1.0)) : 0.0;
    }
}
