package com.prirazo.controlengineering.component.controller;

import java.util.Set;
import java.util.UUID;

/** Immutable per-tick sample captured from a pilot. */
public record ChairInputFrame(UUID pilot, boolean acceptingInput, long tick, double yaw, double pitch, double roll,
        double thrust, float viewYaw, float viewPitch, boolean thirdPerson, Set<String> heldButtons) {

    public ChairInputFrame {
        // Copying detaches the set from the caller's and makes it immutable; a null set or null
        // element throws here.
        heldButtons = Set.copyOf(heldButtons);
    }

    /** True when input is accepted and the named button is held. */
    public boolean held(final String actionId) {
        // A frame that is not accepting input reports every button as released.
        return acceptingInput && this.heldButtons.contains(actionId);
    }
}
