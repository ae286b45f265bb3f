/*
 * Gives client-side read access to control chair input. current converts the Synaxis snapshot into
 * this mod's ChairInputFrame, and raw passes the raw snapshot through unchanged. Both return empty
 * when the manager has no client snapshot.
 */
package com.prirazo.controlengineering.integration.synaxis.client;

import com.prirazo.controlengineering.component.controller.ChairInputFrame;
import com.prirazo.controlengineering.integration.synaxis.input.ControlChairFrames;
import com.verr1.synaxis.api.controlchair.ControlChairInputManager;
import com.verr1.synaxis.api.controlchair.raw.ControlChairRawInputManager;
import com.verr1.synaxis.api.controlchair.raw.ControlChairRawInputSnapshot;

import java.util.Optional;

public final class ControlChairClientFrames {

    private ControlChairClientFrames() {
    }

    public static Optional<ChairInputFrame> current() {
        // ControlChairFrames.copy maps the snapshot, so callers hold a ChairInputFrame rather than
        // the Synaxis type.
        return ControlChairInputManager.clientSnapshot().map(ControlChairFrames::copy);
    }

    public static Optional<ControlChairRawInputSnapshot> raw() {
        return ControlChairRawInputManager.clientSnapshot();
    }
}
