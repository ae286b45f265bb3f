/*
 * Samples a player's server-recorded controller input and wraps its axes and buttons, taken
 * through the recorder's copy accessors, in a ControllerInputFrame.
 */
package com.prirazo.controlengineering.integration.synaxis.input;

import com.prirazo.controlengineering.component.controller.ControllerInputFrame;
import com.verr1.synaxis.foundation.input.tweak.TweakControllerServerRecorder;

import java.util.UUID;

public final class SynaxisControllerInput {
    private SynaxisControllerInput() {}

    public static ControllerInputFrame sample(UUID playerId) {
        var input = TweakControllerServerRecorder.recordedInput(playerId);
        return new ControllerInputFrame(input.axesCopy(), input.buttonsCopy());
    }
}
