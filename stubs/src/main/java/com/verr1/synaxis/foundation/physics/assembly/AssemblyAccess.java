// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.assembly.AssemblyAccess: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.assembly;

public interface AssemblyAccess {
}
