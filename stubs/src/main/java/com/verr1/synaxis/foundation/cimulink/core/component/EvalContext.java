// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.core.component.EvalContext: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.core.component;

import com.verr1.synaxis.foundation.cimulink.game.runtime.CimulinkGameServices;

import java.util.Optional;

public interface EvalContext {
    ExecutionDomain domain();

    Optional<Object> owner();

    CimulinkGameServices services();

    long tick();
}
