// Stand-in for Synaxis's com.verr1.synaxis.foundation.ui.Unit: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.ui;

public enum Unit {
    INSTANCE
}
