/*
 * Keeps a block entity's plant port registered in its server level's Cimulink runtime, building a
 * fresh port from the factory on every refresh. The runtime, endpoint id and last registered port
 * are remembered. This lets refresh re-register after a change. It also lets unregister avoid
 * removing a port now held by another owner under the same id.
 */
package com.prirazo.controlengineering.integration.synaxis.cimulink;

import com.verr1.synaxis.foundation.cimulink.game.body.PlantPort;
import com.verr1.synaxis.foundation.cimulink.game.endpoint.EndpointId;
import com.verr1.synaxis.foundation.cimulink.game.runtime.CimulinkLevelRuntime;
import com.verr1.synaxis.foundation.cimulink.game.runtime.CimulinkWorldRuntimes;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class PlantPortRegistration {
    private final BlockEntity owner;
    private final Supplier<? extends PlantPort> portFactory;
    private CimulinkLevelRuntime registeredRuntime;
    private EndpointId registeredEndpointId;
    private PlantPort registeredPort;

    public PlantPortRegistration(BlockEntity owner, Supplier<? extends PlantPort> portFactory) {
        this.owner = Objects.requireNonNull(owner, "owner");
        this.portFactory = Objects.requireNonNull(portFactory, "portFactory");
    }

    public void refresh() {
        // Outside a server level, or once the owner is removed, refresh only drops any existing
        // registration.
        if (!(owner.getLevel() instanceof ServerLevel level) || owner.isRemoved()) {
            unregister();
            return;
        }

        CimulinkLevelRuntime runtime = CimulinkWorldRuntimes.forLevel(level);
        // The factory is called on each refresh. A null port or a null endpoint id throws
        // NullPointerException before anything changes.
        PlantPort port = Objects.requireNonNull(portFactory.get(), "portFactory result");
        EndpointId endpointId = Objects.requireNonNull(port.endpointId(), "port endpointId");
        // A change of runtime or endpoint id unregisters first and then registers. Otherwise the
        // existing registration is refreshed with the new port object.
        if (registeredRuntime != runtime || !endpointId.equals(registeredEndpointId)) {
            unregister();
            runtime.registerPlantPort(port);
            registeredRuntime = runtime;
            registeredEndpointId = endpointId;
        } else {
            runtime.refreshPlantPort(port);
        }
        // Stored in both branches, so unregister compares against the most recent port.
        registeredPort = port;
    }

    public void unregister() {
        if (registeredRuntime != null) {
            // Unregisters only while the runtime still maps the id to this exact port object. The
            // fields are cleared either way.
            if (registeredRuntime.runtime().plantPort(registeredEndpointId).orElse(null) == registeredPort) {
                registeredRuntime.unregisterPlantPort(registeredEndpointId);
            }
            registeredRuntime = null;
            registeredEndpointId = null;
            registeredPort = null;
        }
    }
}
