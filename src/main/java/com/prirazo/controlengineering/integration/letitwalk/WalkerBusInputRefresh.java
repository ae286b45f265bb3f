/*
 * Resends bus inputs whose value has not changed since the last write, but only to WalkerCore
 * plant endpoints and only on game ticks. It reads each enabled input and compares it with the bus
 * memory's last written value. On a match it writes that value again to every resolved write
 * target of the WalkerCore component type.
 */
package com.prirazo.controlengineering.integration.letitwalk;

import com.verr1.synaxis.foundation.cimulink.core.component.ComponentConfig;
import com.verr1.synaxis.foundation.cimulink.core.component.ComponentMemory;
import com.verr1.synaxis.foundation.cimulink.core.component.EvalContext;
import com.verr1.synaxis.foundation.cimulink.core.component.ExecutionDomain;
import com.verr1.synaxis.foundation.cimulink.core.signal.InputPort;
import com.verr1.synaxis.foundation.cimulink.core.signal.PortDirection;
import com.verr1.synaxis.foundation.cimulink.core.signal.SignalReader;
import com.verr1.synaxis.foundation.cimulink.game.component.BodyBusResolver;
import com.verr1.synaxis.foundation.cimulink.game.component.BusConfig;
import com.verr1.synaxis.foundation.cimulink.game.component.BusMemory;
import com.verr1.synaxis.foundation.cimulink.game.runtime.CimulinkExecutionOwner;

import java.util.Objects;

/**
 * Re-writes unchanged bus inputs to WalkerCore plant endpoints on game ticks.
 */
public final class WalkerBusInputRefresh {
    private WalkerBusInputRefresh() {
    }

    public static void refreshUnchanged(
            final EvalContext ctx,
            final ComponentConfig config,
            final ComponentMemory memory,
            final SignalReader in) {
        // Other domains, and configs or memories that are not bus types, leave nothing to do.
        if (ctx.domain() != ExecutionDomain.GAME_TICK
                || !((Object) config instanceof final BusConfig bus)
                || !((Object) memory instanceof final BusMemory previous)) {
            return;
        }
        // The owner is null when the context has none, and it is passed to BodyBusResolver as it
        // is.
        final var owner = (CimulinkExecutionOwner) ctx.owner().orElse(null);
        for (final var spec : bus.enabledInputs()) {
            final var value = in.read(new InputPort(spec.wireName(PortDirection.INPUT)));
            // Null inputs and changed values are skipped. A value equal to lastWritten, such as
            // 1.0 after 1.0, is written again with the current tick.
            if (value != null && Objects.equals(previous.lastWritten(spec).orElse(null), value)) {
                for (final var target : BodyBusResolver.writeTargets(
                        ctx.services(), owner, bus.scope(), spec, ctx.domain())) {
                    // 机器身体与组件型身体共享Cimulink通道；本通道只处理WalkerCore端点。
                    if (WalkerPortContract.TYPE.equals(target.componentType())) {
                        ctx.services().writePlantInput(ctx.domain(), target.endpointId(),
                                spec.plantPortName(), value, ctx.tick());
                    }
                }
            }
        }
    }
}
