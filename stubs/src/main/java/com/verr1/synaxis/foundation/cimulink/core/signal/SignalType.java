// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.core.signal.SignalType: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.core.signal;

public enum SignalType {
    BOOLEAN,
    REAL,
    VEC3,
    QUATERNION;

    public boolean accepts(SignalValue value) {
        return switch (this) {
            case BOOLEAN -> value instanceof SignalValue.Bool;
            case REAL -> value instanceof SignalValue.Real;
            case VEC3 -> value instanceof SignalValue.Vec3;
            case QUATERNION -> value instanceof SignalValue.Quaternion;
        };
    }
}
