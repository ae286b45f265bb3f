// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.core.signal.SignalValue: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.core.signal;

public class SignalValue {
    public static class Bool {
    }
    public static class Quaternion {
    }
    public static class Real {
    }
    public static class Vec3 {
    }
}
