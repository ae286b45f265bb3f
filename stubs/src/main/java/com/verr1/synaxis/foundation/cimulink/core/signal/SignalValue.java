// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.core.signal.SignalValue: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.core.signal;

public sealed interface SignalValue {
    SignalType type();

    record Bool(boolean value) implements SignalValue {
        public SignalType type() { return SignalType.BOOLEAN; }
    }

    record Real(double value) implements SignalValue {
        public SignalType type() { return SignalType.REAL; }
    }

    record Vec3(double x, double y, double z) implements SignalValue {
        public SignalType type() { return SignalType.VEC3; }
    }

    record Quaternion(double x, double y, double z, double w) implements SignalValue {
        public SignalType type() { return SignalType.QUATERNION; }
    }
}
