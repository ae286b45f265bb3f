/*
 * Resolves the plants on a bus for one owner and execution domain, then reads their outputs or
 * writes their inputs through the game services. readable and writable ask BodyBusResolver for
 * target records. read and write then address each record by its endpoint id and the port's plant
 * port name.
 */
package com.prirazo.controlengineering.integration.synaxis.cimulink;

import com.verr1.synaxis.foundation.cimulink.core.component.ExecutionDomain;
import com.verr1.synaxis.foundation.cimulink.core.signal.SignalValue;
import com.verr1.synaxis.foundation.cimulink.game.body.PlantRecord;
import com.verr1.synaxis.foundation.cimulink.game.component.BodyBusResolver;
import com.verr1.synaxis.foundation.cimulink.game.component.BusPortSpec;
import com.verr1.synaxis.foundation.cimulink.game.component.BusScope;
import com.verr1.synaxis.foundation.cimulink.game.runtime.CimulinkExecutionOwner;
import com.verr1.synaxis.foundation.cimulink.game.runtime.CimulinkGameServices;

import java.util.List;
import java.util.Objects;

public record CimulinkBusAccess(CimulinkGameServices services, CimulinkExecutionOwner owner, ExecutionDomain domain) {
    public CimulinkBusAccess {
        Objects.requireNonNull(services); Objects.requireNonNull(owner); Objects.requireNonNull(domain);
    }

    public List<PlantRecord> readable(BusScope scope, BusPortSpec port) {
        return BodyBusResolver.readTargets(services, owner, scope, Objects.requireNonNull(port), domain);
    }

    public List<PlantRecord> writable(BusScope scope, BusPortSpec port) {
        return BodyBusResolver.writeTargets(services, owner, scope, Objects.requireNonNull(port), domain);
    }

    /**
     * Yields one value per readable target, in the order the resolver returns them, and an empty
     * list when nothing resolves.
     */
    public List<SignalValue> read(BusScope scope, BusPortSpec port) {
        return readable(scope, port).stream()
            .map(record -> services.readPlantOutput(domain, record.endpointId(), port.plantPortName()))
            .toList();
    }

    public int write(BusScope scope, BusPortSpec port, SignalValue value, long sequence) {
        // The type check runs before targets are resolved, so a mismatched value is written to no
        // target.
        if (!port.signalType().accepts(value)) throw new IllegalArgumentException("Bus signal type mismatch");
        List<PlantRecord> targets = writable(scope, port);
        targets.forEach(record -> services.writePlantInput(domain, record.endpointId(), port.plantPortName(), value, sequence));
        // Returns the number of targets written, which is zero when none resolve. Every target
        // receives the same value and sequence.
        return targets.size();
    }
}
