// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.telemetry.CimulinkTelemetrySample: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.telemetry;

import com.verr1.synaxis.foundation.cimulink.core.signal.SignalValue;

public record CimulinkTelemetrySample(CimulinkTelemetryAddress address, long tick, SignalValue value) {
}
