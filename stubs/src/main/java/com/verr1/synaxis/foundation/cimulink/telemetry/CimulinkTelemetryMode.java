// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.telemetry.CimulinkTelemetryMode: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.telemetry;

public enum CimulinkTelemetryMode {
    LATEST,
    HISTORY
}
