// Stand-in for Synaxis's com.verr1.synaxis.foundation.state.SyncTarget: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.state;

public enum SyncTarget {
    UI,
    RENDER
}
