/*
 * Presents the converter's inputs as controller-wire channels named like the plant port's inputs,
 * with boolean ports for every channel followed by real ports. readSignal finds a channel's
 * position in that shared list and asks the boolean or real callback from the constructor for the
 * matching 1-based channel number.
 */
package com.prirazo.controlengineering.integration.synaxis.device.converter;

import com.prirazo.controlengineering.component.converter.DigitalToRedstoneConverterInputs;
import com.prirazo.controlengineering.integration.synaxis.controllerwire.ControllerWireChannel;
import com.prirazo.controlengineering.integration.synaxis.controllerwire.ControllerWirePort;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.IntUnaryOperator;

public final class DigitalToRedstoneConverterWirePort implements ControllerWirePort {
    /**
     * Built once and immutable, so every instance returns the same list and readSignal's index
     * arithmetic always matches it.
     */
    private static final List<ControllerWireChannel> CHANNELS = createChannels();

    private final IntUnaryOperator booleanSignal;
    private final IntUnaryOperator realSignal;

    public DigitalToRedstoneConverterWirePort(
        final IntUnaryOperator booleanSignal,
        final IntUnaryOperator realSignal
    ) {
        this.booleanSignal = Objects.requireNonNull(booleanSignal, "booleanSignal");
        this.realSignal = Objects.requireNonNull(realSignal, "realSignal");
    }

    @Override
    public List<ControllerWireChannel> channels() {
        return CHANNELS;
    }

    @Override
    public int readSignal(final String channel) {
        // Searches the list linearly by name. For example, with eight channels per group, index 9
        // is the second real channel, so realSignal receives 9 - 8 + 1 = 2. A null or unknown name
        // matches nothing and falls through to the exception.
        for (int index = 0; index < CHANNELS.size(); index++) {
            if (CHANNELS.get(index).name().equals(channel)) {
                // The first eight channels are boolean inputs, the rest are real inputs.
                final var count = DigitalToRedstoneConverterInputs.CHANNEL_COUNT;
                return index < count ? booleanSignal.applyAsInt(index + 1) : realSignal.applyAsInt(index - count + 1);
            }
        }
        throw new IllegalArgumentException("Unknown DR converter wire channel: " + channel);
    }

    private static List<ControllerWireChannel> createChannels() {
        final var channels = new ArrayList<ControllerWireChannel>(16);
        for (int number = 1; number <= DigitalToRedstoneConverterInputs.CHANNEL_COUNT; number++) {
            channels.add(new ControllerWireChannel(DigitalToRedstoneConverterInputs.booleanPortName(number)));
        }
        for (int number = 1; number <= DigitalToRedstoneConverterInputs.CHANNEL_COUNT; number++) {
            channels.add(new ControllerWireChannel(DigitalToRedstoneConverterInputs.realPortName(number)));
        }
        return List.copyOf(channels);
    }
}
