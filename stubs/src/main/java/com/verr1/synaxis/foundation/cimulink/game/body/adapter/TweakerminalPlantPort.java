// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.game.body.adapter.TweakerminalPlantPort: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.game.body.adapter;

import com.verr1.synaxis.foundation.cimulink.core.component.ComponentSchema;
import com.verr1.synaxis.foundation.cimulink.core.signal.PortDef;
import com.verr1.synaxis.foundation.cimulink.core.signal.SignalType;

import java.util.ArrayList;
import java.util.List;

public final class TweakerminalPlantPort {
    public static final ComponentSchema SCHEMA = createSchema();

    private TweakerminalPlantPort() {
    }

    private static ComponentSchema createSchema() {
        List<PortDef> outputs = new ArrayList<>();
        for (String axis : List.of("lx", "ly", "rx", "ry", "lt", "rt")) {
            outputs.add(PortDef.output(axis, SignalType.REAL));
        }
        for (int button = 0; button < 15; button++) {
            outputs.add(PortDef.output("b" + button, SignalType.BOOLEAN));
        }
        outputs.add(PortDef.output("linked", SignalType.BOOLEAN));
        return ComponentSchema.of(List.of(), outputs);
    }
}
