// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.game.runtime.CimulinkExecutionOwner: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.game.runtime;

import com.verr1.synaxis.foundation.cimulink.game.endpoint.EndpointAddress;
import com.verr1.synaxis.foundation.cimulink.game.endpoint.EndpointId;

public record CimulinkExecutionOwner(EndpointId endpointId, EndpointAddress address) {
}
