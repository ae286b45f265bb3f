// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.game.runtime.CimulinkLevelRuntime: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.game.runtime;

import com.verr1.synaxis.foundation.cimulink.game.body.PhysicsSafePlantPort;
import com.verr1.synaxis.foundation.cimulink.game.body.PlantPort;
import com.verr1.synaxis.foundation.cimulink.game.endpoint.CimulinkEndpoint;
import com.verr1.synaxis.foundation.cimulink.game.endpoint.EndpointId;

import java.util.Objects;

import net.minecraft.server.level.ServerLevel;

public final class CimulinkLevelRuntime {
    private final ServerLevel level;
    private final CimulinkWorldRuntime runtime = new CimulinkWorldRuntime();
    private final CimulinkGameServices services = new CimulinkGameServices(runtime);

    CimulinkLevelRuntime(ServerLevel level) {
        this.level = level;
    }

    public ServerLevel level() {
        return level;
    }

    public CimulinkWorldRuntime runtime() {
        return runtime;
    }

    public CimulinkGameServices services() {
        return services;
    }

    /** Game-thread step: hands inputs written during physics substeps to their plant ports. */
    public void tick() {
        for (PlantPort port : runtime.plantPorts()) {
            if (port instanceof PhysicsSafePlantPort safe && port.hasLiveOwner()) {
                safe.consumePhysicsInputs();
            }
        }
    }

    public void registerPlantPort(PlantPort port) {
        runtime.putPlantPort(Objects.requireNonNull(port, "port"), false);
    }

    public void refreshPlantPort(PlantPort port) {
        runtime.putPlantPort(Objects.requireNonNull(port, "port"), true);
    }

    public void unregisterPlantPort(EndpointId id) {
        runtime.removePlantPort(id);
    }

    public void registerEndpoint(CimulinkEndpoint endpoint) {
        runtime.putEndpoint(Objects.requireNonNull(endpoint, "endpoint"), false);
    }

    public void refreshEndpoint(CimulinkEndpoint endpoint) {
        runtime.putEndpoint(Objects.requireNonNull(endpoint, "endpoint"), true);
    }

    public void unregisterEndpoint(EndpointId id) {
        runtime.removeEndpoint(id);
    }

    public void tombstoneEndpoint(EndpointId id) {
        runtime.tombstone(id);
    }
}
