// Stand-in for Synaxis's com.verr1.synaxis.api.controlchair.raw.ControlChairRawInputManager: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.api.controlchair.raw;

import java.util.Optional;

public final class ControlChairRawInputManager {
    private static volatile ControlChairRawInputSnapshot client;

    private ControlChairRawInputManager() {
    }

    public static void publishClient(ControlChairRawInputSnapshot snapshot) {
        client = snapshot;
    }

    public static Optional<ControlChairRawInputSnapshot> clientSnapshot() {
        return Optional.ofNullable(client);
    }
}
