// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.core.signal.InputPort: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.core.signal;

public record InputPort(String name) {
}
