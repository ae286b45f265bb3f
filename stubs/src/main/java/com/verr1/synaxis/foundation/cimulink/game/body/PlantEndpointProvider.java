// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.game.body.PlantEndpointProvider: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.game.body;

import com.verr1.synaxis.foundation.cimulink.game.endpoint.EndpointId;

public interface PlantEndpointProvider {
    EndpointId plantEndpointId();
}
