// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.telemetry.CimulinkTelemetryAddress: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.telemetry;

import com.verr1.synaxis.foundation.cimulink.game.endpoint.EndpointId;

import java.util.Objects;

public record CimulinkTelemetryAddress(EndpointId endpoint, String port) {
    public CimulinkTelemetryAddress {
        Objects.requireNonNull(endpoint, "endpoint");
        Objects.requireNonNull(port, "port");
    }
}
