// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.game.runtime.CimulinkGameServices: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.game.runtime;

import com.verr1.synaxis.foundation.cimulink.core.component.ExecutionDomain;
import com.verr1.synaxis.foundation.cimulink.core.signal.SignalType;
import com.verr1.synaxis.foundation.cimulink.core.signal.SignalValue;
import com.verr1.synaxis.foundation.cimulink.game.body.PhysicsSafePlantPort;
import com.verr1.synaxis.foundation.cimulink.game.body.PlantPort;
import com.verr1.synaxis.foundation.cimulink.game.endpoint.EndpointId;
import com.verr1.synaxis.foundation.cimulink.game.wireless.WirelessScope;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public final class CimulinkGameServices {
    private final CimulinkWorldRuntime runtime;
    private final Map<WirelessKey, SignalValue> wirelessStates = new HashMap<>();
    private final Map<WirelessKey, Deque<SignalValue>> wirelessCommands = new HashMap<>();

    public CimulinkGameServices(CimulinkWorldRuntime runtime) {
        this.runtime = runtime;
    }

    public CimulinkWorldRuntime runtime() {
        return runtime;
    }

    public SignalValue readPlantOutput(ExecutionDomain domain, EndpointId id, String port) {
        PlantPort plant = runtime.plantPort(id).orElse(null);
        if (plant == null || !plant.supportsDomain(domain) || !plant.schema().hasOutput(port)) {
            return null;
        }
        if (domain == ExecutionDomain.GAME_TICK) {
            return plant.readOutput(port);
        }
        return plant instanceof PhysicsSafePlantPort safe ? safe.readPhysicsOutput(port) : null;
    }

    public boolean writePlantInput(ExecutionDomain domain, EndpointId id, String port, SignalValue value, long sequence) {
        PlantPort plant = runtime.plantPort(id).orElse(null);
        if (plant == null || !plant.supportsDomain(domain) || !plant.schema().hasInput(port)
                || !plant.schema().input(port).type().accepts(value)) {
            return false;
        }
        if (domain == ExecutionDomain.GAME_TICK) {
            plant.applyInput(port, value);
            return true;
        }
        if (domain == ExecutionDomain.PHYSICS_SUBSTEP_CONTROL && plant instanceof PhysicsSafePlantPort safe) {
            safe.writePhysicsInput(port, value, sequence);
            return true;
        }
        return false;
    }

    public synchronized void writeWirelessState(ExecutionDomain domain, CimulinkExecutionOwner owner, WirelessScope scope,
                                                String channel, SignalType type, SignalValue value) {
        check(type, value);
        wirelessStates.put(new WirelessKey(scopeKey(owner, scope), channel, type), value);
    }

    public synchronized Optional<SignalValue> readWirelessState(ExecutionDomain domain, CimulinkExecutionOwner owner,
                                                                WirelessScope scope, String channel, SignalType type) {
        return Optional.ofNullable(wirelessStates.get(new WirelessKey(scopeKey(owner, scope), channel, type)));
    }

    public synchronized void sendWirelessCommand(ExecutionDomain domain, CimulinkExecutionOwner owner, WirelessScope scope,
                                                 String channel, SignalType type, SignalValue value) {
        check(type, value);
        wirelessCommands.computeIfAbsent(new WirelessKey(scopeKey(owner, scope), channel, type), key -> new ArrayDeque<>())
                .addLast(value);
    }

    public synchronized List<SignalValue> drainWirelessCommands(ExecutionDomain domain, CimulinkExecutionOwner owner,
                                                                WirelessScope scope, String channel, SignalType type,
                                                                int limit) {
        Deque<SignalValue> queue = wirelessCommands.get(new WirelessKey(scopeKey(owner, scope), channel, type));
        List<SignalValue> drained = new ArrayList<>();
        while (queue != null && !queue.isEmpty() && drained.size() < limit) {
            drained.add(queue.pollFirst());
        }
        return drained;
    }

    private static void check(SignalType type, SignalValue value) {
        if (!type.accepts(value)) {
            throw new IllegalArgumentException("Wireless signal type mismatch");
        }
    }

    private static Object scopeKey(CimulinkExecutionOwner owner, WirelessScope scope) {
        if (scope == WirelessScope.BODY && owner != null && owner.address() != null) {
            return owner.address().body().isPresent() ? owner.address().body().get() : owner.address().dimension();
        }
        return scope;
    }

    private record WirelessKey(Object scope, String channel, SignalType type) {
    }
}
