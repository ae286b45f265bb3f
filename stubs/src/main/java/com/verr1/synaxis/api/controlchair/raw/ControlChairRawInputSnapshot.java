// Stand-in for Synaxis's com.verr1.synaxis.api.controlchair.raw.ControlChairRawInputSnapshot: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.api.controlchair.raw;

import java.util.Set;

public record ControlChairRawInputSnapshot(long sequence, Set<Integer> heldKeys, Set<Integer> heldMouseButtons, double scroll) {
    public ControlChairRawInputSnapshot {
        heldKeys = Set.copyOf(heldKeys);
        heldMouseButtons = Set.copyOf(heldMouseButtons);
    }
}
