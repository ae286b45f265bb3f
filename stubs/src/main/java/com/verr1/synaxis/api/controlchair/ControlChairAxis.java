// Stand-in for Synaxis's com.verr1.synaxis.api.controlchair.ControlChairAxis: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.api.controlchair;

public enum ControlChairAxis {
    YAW,
    PITCH,
    ROLL,
    THRUST
}
