// Stand-in for Synaxis's com.verr1.synaxis.foundation.redstone.RedstoneChannelConfig: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.redstone;

import net.minecraft.core.Direction;

public final class RedstoneChannelConfig {
    private boolean enabled;
    private Direction face;

    public boolean enabled() {
        return enabled;
    }

    public Direction face() {
        return face;
    }

    /** Enables direct input from one face, or from the strongest neighbour when face is null. */
    public void setDirect(Direction face) {
        this.enabled = true;
        this.face = face;
    }

    public void clear() {
        enabled = false;
        face = null;
    }
}
