// Stand-in for Synaxis's com.verr1.synaxis.foundation.controllerwire.ControllerWireChannels: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.controllerwire;

import java.util.ArrayList;
import java.util.List;

public final class ControllerWireChannels {
    public static final int TWEAKERMINAL_BUTTONS = 15;
    public static final List<String> TWEAKERMINAL = tweakerminal();

    private ControllerWireChannels() {
    }

    public static String tweakerminalButton(int index) {
        if (index < 0 || index >= TWEAKERMINAL_BUTTONS) {
            throw new IllegalArgumentException("Tweakerminal button out of range: " + index);
        }
        return "b" + index;
    }

    private static List<String> tweakerminal() {
        List<String> channels = new ArrayList<>(List.of("lx+", "lx-", "ly+", "ly-", "rx+", "rx-", "ry+", "ry-", "lt", "rt"));
        for (int index = 0; index < TWEAKERMINAL_BUTTONS; index++) {
            channels.add(tweakerminalButton(index));
        }
        channels.add("linked");
        return List.copyOf(channels);
    }
}
