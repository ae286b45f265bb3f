// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.core.signal.PortDirection: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.core.signal;

public enum PortDirection {
    INPUT,
    OUTPUT
}
