// Stand-in for Synaxis's com.verr1.synaxis.foundation.blockentity.NetworkBlockEntityAccess: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.blockentity;

public interface NetworkBlockEntityAccess {
}
