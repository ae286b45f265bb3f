/*
 * Settings of a device that turns digital channel values into redstone output and takes redstone
 * back in. Channel values are read through output and written through acceptRedstone. Separately,
 * each pair of output type and index has one wired and one wireless mapping, each with its own
 * enabled flag and minimum and maximum; only the wireless mapping also owns a frequency inventory,
 * with frequencyContentsChanged reporting edits to it.
 */
package com.prirazo.controlengineering.api.device;

import com.prirazo.controlengineering.component.converter.DigitalToRedstoneConverterOutputType;

import net.neoforged.neoforge.items.ItemStackHandler;

public interface DigitalToRedstoneConverterSettings {
    String deviceName();

    void setDeviceName(String name);

    double output(int channel);

    /**
     * The first argument is the channel, as used by output.
     */
    void acceptRedstone(int channel, double value);

    /**
     * Keyed by output type and index, not by channel; the wired values here are separate from the
     * wireless ones below.
     */
    boolean wiredEnabled(DigitalToRedstoneConverterOutputType type, int index);

    void setWiredEnabled(DigitalToRedstoneConverterOutputType type, int index, boolean enabled);

    double wiredMin(DigitalToRedstoneConverterOutputType type, int index);

    void setWiredMin(DigitalToRedstoneConverterOutputType type, int index, double value);

    double wiredMax(DigitalToRedstoneConverterOutputType type, int index);

    void setWiredMax(DigitalToRedstoneConverterOutputType type, int index, double value);

    boolean wirelessEnabled(DigitalToRedstoneConverterOutputType type, int index);

    void setWirelessEnabled(DigitalToRedstoneConverterOutputType type, int index, boolean enabled);

    double wirelessMin(DigitalToRedstoneConverterOutputType type, int index);

    void setWirelessMin(DigitalToRedstoneConverterOutputType type, int index, double value);

    double wirelessMax(DigitalToRedstoneConverterOutputType type, int index);

    void setWirelessMax(DigitalToRedstoneConverterOutputType type, int index, double value);

    ItemStackHandler wirelessFrequency(DigitalToRedstoneConverterOutputType type, int index);

    void frequencyContentsChanged(DigitalToRedstoneConverterOutputType type, int index);
}
