// Stand-in for Synaxis's com.verr1.synaxis.foundation.blockentity.NetworkBlockEntitySupport: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.blockentity;

public interface NetworkBlockEntitySupport {
    public static class Hooks {
    }
}
