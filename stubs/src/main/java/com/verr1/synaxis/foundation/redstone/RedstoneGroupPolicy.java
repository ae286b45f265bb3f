// Stand-in for Synaxis's com.verr1.synaxis.foundation.redstone.RedstoneGroupPolicy: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.redstone;

public enum RedstoneGroupPolicy {
    EXCLUSIVE,
    MAX,
    SUM
}
