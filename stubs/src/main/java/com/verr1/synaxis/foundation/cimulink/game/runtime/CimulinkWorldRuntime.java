// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.game.runtime.CimulinkWorldRuntime: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.game.runtime;

import com.verr1.synaxis.foundation.cimulink.game.body.PlantPort;
import com.verr1.synaxis.foundation.cimulink.game.endpoint.CimulinkEndpoint;
import com.verr1.synaxis.foundation.cimulink.game.endpoint.EndpointId;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class CimulinkWorldRuntime {
    private final Map<EndpointId, PlantPort> plantPorts = new LinkedHashMap<>();
    private final Map<EndpointId, CimulinkEndpoint> endpoints = new LinkedHashMap<>();
    private final Set<EndpointId> tombstones = new HashSet<>();

    public synchronized Optional<PlantPort> plantPort(EndpointId id) {
        return Optional.ofNullable(plantPorts.get(id));
    }

    public synchronized List<PlantPort> plantPorts() {
        return List.copyOf(new ArrayList<>(plantPorts.values()));
    }

    public synchronized Optional<CimulinkEndpoint> endpoint(EndpointId id) {
        return Optional.ofNullable(endpoints.get(id));
    }

    public synchronized boolean isTombstoned(EndpointId id) {
        return tombstones.contains(id);
    }

    synchronized void putPlantPort(PlantPort port, boolean replace) {
        PlantPort existing = plantPorts.get(port.endpointId());
        if (!replace && existing != null && existing != port) {
            throw new IllegalStateException("Plant endpoint already registered: " + port.endpointId());
        }
        plantPorts.put(port.endpointId(), port);
    }

    synchronized void removePlantPort(EndpointId id) {
        plantPorts.remove(id);
    }

    synchronized void putEndpoint(CimulinkEndpoint endpoint, boolean replace) {
        if (tombstones.contains(endpoint.id())) {
            throw new IllegalStateException("Endpoint was destroyed: " + endpoint.id());
        }
        CimulinkEndpoint existing = endpoints.get(endpoint.id());
        if (!replace && existing != null && existing != endpoint) {
            throw new IllegalStateException("Endpoint already registered: " + endpoint.id());
        }
        endpoints.put(endpoint.id(), endpoint);
    }

    synchronized void removeEndpoint(EndpointId id) {
        endpoints.remove(id);
    }

    synchronized void tombstone(EndpointId id) {
        endpoints.remove(id);
        tombstones.add(id);
    }
}
