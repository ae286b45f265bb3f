// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.game.endpoint.CimulinkEndpoint: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.game.endpoint;

public interface CimulinkEndpoint {
    EndpointId id();

    EndpointAddress address();
}
