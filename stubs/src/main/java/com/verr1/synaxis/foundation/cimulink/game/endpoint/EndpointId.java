// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.game.endpoint.EndpointId: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.game.endpoint;

import java.util.Objects;
import java.util.UUID;

public record EndpointId(UUID value) {
    public EndpointId {
        Objects.requireNonNull(value, "value");
    }

    public static EndpointId random() {
        return new EndpointId(UUID.randomUUID());
    }

    public static EndpointId of(UUID value) {
        return new EndpointId(value);
    }
}
