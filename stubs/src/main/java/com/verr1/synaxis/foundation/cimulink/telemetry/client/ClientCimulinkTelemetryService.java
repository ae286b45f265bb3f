// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.telemetry.client.ClientCimulinkTelemetryService: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.telemetry.client;

public class ClientCimulinkTelemetryService {
}
