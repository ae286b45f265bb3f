// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.core.component.ComponentMemory: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.core.component;

public interface ComponentMemory {
}
