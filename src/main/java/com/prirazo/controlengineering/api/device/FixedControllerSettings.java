/*
 * Writable side of a fixed controller, extending the read-only view with setters for its name,
 * screen, attitude and body display, per-axis model offset, wireless channel syncing on bind and
 * the relative-input mode. It also exposes the print configuration and a single wireless frequency
 * inventory, whose edits are reported through frequencyContentsChanged.
 */
package com.prirazo.controlengineering.api.device;

import com.prirazo.controlengineering.component.controller.ControllerPrintConfiguration;

import net.neoforged.neoforge.items.ItemStackHandler;

public interface FixedControllerSettings extends FixedControllerView {
    ControllerPrintConfiguration printing();

    void setDeviceName(String name);

    void setScreensEnabled(boolean enabled);

    void setAttitudeEnabled(boolean enabled);

    void setHideBody(boolean hide);

    void setModelOffset(int axis, double value);

    void setSyncWirelessChannelsOnBind(boolean enabled);

    void setRelativeEnabled(boolean enabled);

    void setRelativeResetOnDisconnect(boolean reset);

    void setRelativeStepRate(double value);

    /**
     * The relative mode's increase and decrease inputs are stored as key names in strings.
     */
    void setRelativeIncreaseInput(String keyName);

    void setRelativeDecreaseInput(String keyName);

    ItemStackHandler wirelessFrequency();

    void frequencyContentsChanged();
}
