// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.game.component.BusScope: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.game.component;

public enum BusScope {
    BODY,
    DIMENSION
}
