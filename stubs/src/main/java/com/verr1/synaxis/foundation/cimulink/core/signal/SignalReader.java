// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.core.signal.SignalReader: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.core.signal;

@FunctionalInterface
public interface SignalReader {
    SignalValue read(InputPort port);
}
