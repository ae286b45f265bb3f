// Stand-in for Let It Walk's dev.letitwalk.walker.WalkerFlight: only what control_engineering calls, written from its calls.
package dev.letitwalk.walker;

import dev.letitwalk.content.WalkerCoreBlockEntity;

public final class WalkerFlight {
    private WalkerFlight() {
    }

    /** Turns the walker's jets on or off. */
    public static void light(WalkerCoreBlockEntity core, boolean lit) {
        if (core.jetsLit != lit) {
            core.jetsLit = lit;
            core.syncToClients();
        }
    }
}
