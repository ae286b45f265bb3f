// Stand-in for Synaxis's com.verr1.synaxis.foundation.input.ControlChairClientInput: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.input;

import com.verr1.synaxis.api.controlchair.raw.ControlChairRawInputManager;
import com.verr1.synaxis.api.controlchair.raw.ControlChairRawInputSnapshot;

import java.util.HashSet;
import java.util.Set;

public final class ControlChairClientInput {
    private static final Set<Integer> KEYS = new HashSet<>();
    private static final Set<Integer> BUTTONS = new HashSet<>();
    private static long sequence;
    private static double scroll;

    private ControlChairClientInput() {
    }

    public static synchronized void onCapturedKeyInput(int keyCode, int scanCode, int action, int modifiers) {
        if (action == 0) {
            KEYS.remove(keyCode);
        } else {
            KEYS.add(keyCode);
        }
        publish();
    }

    public static synchronized void onCapturedMouseButton(int button, int action, int modifiers) {
        if (action == 0) {
            BUTTONS.remove(button);
        } else {
            BUTTONS.add(button);
        }
        publish();
    }

    public static synchronized void onCapturedMouseScroll(double horizontal, double vertical) {
        scroll += vertical;
        publish();
    }

    private static void publish() {
        ControlChairRawInputManager.publishClient(new ControlChairRawInputSnapshot(++sequence, KEYS, BUTTONS, scroll));
    }
}
