/*
 * Exposes a fixed controller's inputs as named wire channels with integer signal strengths. The
 * channel list is the tweakerminal channels from ControllerWireChannels followed by "relative".
 * readSignal splits each stick axis into positive and negative channels, passes the two triggers
 * through unchanged, maps "linked" to 15 or 0, and sends any other name to a button table. Every
 * analog value is converted by SignalStrength.fromUnit.
 */
package com.prirazo.controlengineering.integration.synaxis.device.fixedcontroller;

import com.prirazo.controlengineering.api.device.FixedControllerView;
import com.prirazo.controlengineering.integration.synaxis.controllerwire.ControllerWireChannel;
import com.prirazo.controlengineering.integration.synaxis.controllerwire.ControllerWirePort;
import com.prirazo.controlengineering.util.SignalStrength;
import com.verr1.synaxis.foundation.controllerwire.ControllerWireChannels;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

public final class FixedControllerWirePort implements ControllerWirePort {

    public static final String RELATIVE = "relative";

    /**
     * Built once, with the shared tweakerminal names first and RELATIVE last.
     */
    private static final List<ControllerWireChannel> CHANNELS = Stream
            .concat(ControllerWireChannels.TWEAKERMINAL.stream(), Stream.of(RELATIVE))
            .map(ControllerWireChannel::new)
            .toList();

    /**
     * Maps the button channel name for each index 0 to 14 back to its index; toUnmodifiableMap
     * throws if two indices produce the same name.
     */
    private static final Map<String, Integer> BUTTON_INDICES = IntStream.range(0, 15)
            .boxed()
            .collect(Collectors.toUnmodifiableMap(ControllerWireChannels::tweakerminalButton, index -> index));

    private final FixedControllerView controller;

    public FixedControllerWirePort(FixedControllerView controller) {
        this.controller = Objects.requireNonNull(controller, "controller");
    }

    @Override
    public List<ControllerWireChannel> channels() {
        return CHANNELS;
    }

    @Override
    public int readSignal(String channel) {
        // Stick axes 0 to 3 are split into half channels: axis 0 at -0.6 gives lx+ = quantize(0.0)
        // and lx- = quantize(0.6), while axes 4 and 5 are quantized as read.
        return switch (channel) {
            case "lx+" -> positiveAxis(0);
            case "lx-" -> negativeAxis(0);
            case "ly+" -> positiveAxis(1);
            case "ly-" -> negativeAxis(1);
            case "rx+" -> positiveAxis(2);
            case "rx-" -> negativeAxis(2);
            case "ry+" -> positiveAxis(3);
            case "ry-" -> negativeAxis(3);
            case "lt" -> unipolarAxis(4);
            case "rt" -> unipolarAxis(5);
            case "linked" -> controller.linked() ? 15 : 0;
            case RELATIVE -> quantize(controller.relativeOutput());
            // Names not matched above fall through to the button table.
            default -> readButton(channel);
        };
    }

    private int readButton(String channel) {
        Integer index = BUTTON_INDICES.get(channel);
        if (index != null) {
            return controller.button(index) ? 15 : 0;
        }
        // Unknown names throw rather than reading as 0, so callers must pass names from
        // channels().
        throw new IllegalArgumentException("Unknown fixed controller wire channel: " + channel);
    }

    private int positiveAxis(int index) {
        return quantize(Math.max(0.0D, controller.axis(index)));
    }

    private int negativeAxis(int index) {
        return quantize(Math.max(0.0D, -controller.axis(index)));
    }

    private int unipolarAxis(int index) {
        return quantize(controller.axis(index));
    }

    /**
     * Conversion from a unit value to a signal level is left entirely to SignalStrength.fromUnit.
     */
    private static int quantize(double value) {
        return SignalStrength.fromUnit(value);
    }
}
