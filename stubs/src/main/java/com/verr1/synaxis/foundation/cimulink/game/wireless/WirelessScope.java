// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.game.wireless.WirelessScope: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.game.wireless;

public enum WirelessScope {
    GLOBAL,
    BODY
}
