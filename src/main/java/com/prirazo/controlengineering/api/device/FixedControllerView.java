/*
 * Read-only state of a fixed controller: its name, its pilot, whether it is occupied and linked,
 * axis and button values by slot, display and model-offset settings, and the relative mode's
 * settings together with its current axis and output.
 */
package com.prirazo.controlengineering.api.device;

public interface FixedControllerView {
    String deviceName();

    String pilotName();

    boolean controllerOccupied();

    boolean linked();

    double axis(int slot);

    boolean button(int slot);

    boolean screensEnabled();

    boolean attitudeEnabled();

    boolean hideBody();

    double modelOffset(int axis);

    boolean syncWirelessChannelsOnBind();

    boolean relativeEnabled();

    boolean relativeResetOnDisconnect();

    double relativeStepRate();

    String relativeIncreaseInput();

    String relativeDecreaseInput();

    double relativeAxis();

    double relativeOutput();
}
