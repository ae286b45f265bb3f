// Stand-in for Synaxis's com.verr1.synaxis.foundation.state.SyncApplyMode: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.state;

public enum SyncApplyMode {
    ALWAYS,
    REPLICA_ONLY
}
