// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.game.component.BusComponent: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.game.component;

import com.verr1.synaxis.foundation.cimulink.core.component.ComponentConfig;
import com.verr1.synaxis.foundation.cimulink.core.component.ComponentMemory;
import com.verr1.synaxis.foundation.cimulink.core.component.EvalContext;
import com.verr1.synaxis.foundation.cimulink.core.signal.InputPort;
import com.verr1.synaxis.foundation.cimulink.core.signal.PortDirection;
import com.verr1.synaxis.foundation.cimulink.core.signal.SignalReader;
import com.verr1.synaxis.foundation.cimulink.core.signal.SignalValue;
import com.verr1.synaxis.foundation.cimulink.core.signal.SignalWriter;
import com.verr1.synaxis.foundation.cimulink.game.runtime.CimulinkExecutionOwner;

import java.util.Objects;

public final class BusComponent {
    public void step(EvalContext ctx, ComponentConfig config, ComponentMemory memory, SignalReader in, SignalWriter out) {
        if (!(config instanceof BusConfig bus) || !(memory instanceof BusMemory previous)) {
            return;
        }
        CimulinkExecutionOwner owner = (CimulinkExecutionOwner) ctx.owner().orElse(null);
        for (BusPortSpec spec : bus.enabledInputs()) {
            SignalValue value = in.read(new InputPort(spec.wireName(PortDirection.INPUT)));
            if (value == null || Objects.equals(previous.lastWritten(spec).orElse(null), value)) {
                continue;
            }
            for (var target : BodyBusResolver.writeTargets(ctx.services(), owner, bus.scope(), spec, ctx.domain())) {
                ctx.services().writePlantInput(ctx.domain(), target.endpointId(), spec.plantPortName(), value, ctx.tick());
            }
            previous.recordWritten(spec, value);
        }
    }
}
