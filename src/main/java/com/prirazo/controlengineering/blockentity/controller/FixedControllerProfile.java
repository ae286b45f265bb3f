package com.prirazo.controlengineering.blockentity.controller;

import net.minecraft.core.Direction;

/**
 * Describes the default name, seat placement and control-column support of a
 * fixed-mount controller model.
 */
public record FixedControllerProfile(
        String defaultDeviceName,
        boolean clockwiseSeat,
        boolean controlColumns
) {

    public static final FixedControllerProfile SMALL =
            new FixedControllerProfile("Fixed Controller", false, false);

    public static final FixedControllerProfile LARGE =
            new FixedControllerProfile("Fixed Controller", true, true);

    /**
     * With clockwiseSeat the seat is a quarter turn clockwise from facing. Otherwise it lies in
     * the facing direction itself.
     */
    public Direction seatDirection(Direction facing) {
        return clockwiseSeat ? facing.getClockWise() : facing;
    }
}
