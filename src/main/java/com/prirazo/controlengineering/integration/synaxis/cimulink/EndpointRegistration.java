/*
 * Tracks one endpoint's registration in a level's Cimulink runtime, so repeated refresh calls
 * register once and refresh afterwards. close unregisters but keeps the runtime and id.
 * destroyPermanently tombstones the endpoint and forgets both.
 */
package com.prirazo.controlengineering.integration.synaxis.cimulink;

import com.verr1.synaxis.foundation.cimulink.game.endpoint.CimulinkEndpoint;
import com.verr1.synaxis.foundation.cimulink.game.endpoint.EndpointId;
import com.verr1.synaxis.foundation.cimulink.game.runtime.CimulinkLevelRuntime;
import com.verr1.synaxis.foundation.cimulink.game.runtime.CimulinkWorldRuntimes;

import java.util.Objects;

import net.minecraft.server.level.ServerLevel;

public final class EndpointRegistration implements AutoCloseable {
    private CimulinkLevelRuntime runtime;
    private EndpointId id;
    private boolean registered;
    public void refresh(ServerLevel level, CimulinkEndpoint endpoint) {
        Objects.requireNonNull(level); Objects.requireNonNull(endpoint);
        if (!endpoint.address().dimension().equals(level.dimension())) throw new IllegalArgumentException("Endpoint dimension mismatch");
        CimulinkLevelRuntime next = CimulinkWorldRuntimes.forLevel(level);
        // A change of level runtime or endpoint id first unregisters the old endpoint from the old
        // runtime, then switches. For example, a new id in the same level unregisters the old id,
        // and the new one is registered below.
        if (runtime != next || !endpoint.id().equals(id)) { close(); runtime = next; id = endpoint.id(); }
        if (registered) runtime.refreshEndpoint(endpoint);
        else { runtime.registerEndpoint(endpoint); registered = true; }
    }
    @Override
    public void close() { if (registered) { runtime.unregisterEndpoint(id); registered = false; } }
    /**
     * Returns early if refresh never ran. After close, runtime and id are still held, so
     * tombstoning still reaches the last endpoint.
     */
    public void destroyPermanently() { if (runtime == null) return; runtime.tombstoneEndpoint(id); runtime = null; id = null; registered = false; }
}
