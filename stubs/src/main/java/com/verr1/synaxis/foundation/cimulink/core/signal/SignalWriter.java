// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.core.signal.SignalWriter: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.core.signal;

@FunctionalInterface
public interface SignalWriter {
    void write(String port, SignalValue value);
}
