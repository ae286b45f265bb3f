// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.telemetry.client.ClientCimulinkTelemetryService: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.telemetry.client;

import com.verr1.synaxis.foundation.cimulink.telemetry.CimulinkTelemetryAddress;
import com.verr1.synaxis.foundation.cimulink.telemetry.CimulinkTelemetryMode;
import com.verr1.synaxis.foundation.cimulink.telemetry.CimulinkTelemetrySample;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

public final class ClientCimulinkTelemetryService {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final Map<Integer, Watch> WATCHES = new ConcurrentHashMap<>();

    private ClientCimulinkTelemetryService() {
    }

    public static int track(CimulinkTelemetryAddress address, CimulinkTelemetryMode mode, int sampleTicks, int sendTicks) {
        if (sampleTicks <= 0 || sendTicks <= 0) {
            throw new IllegalArgumentException("Telemetry intervals must be positive");
        }
        int id = NEXT_ID.getAndIncrement();
        WATCHES.put(id, new Watch(address, mode));
        return id;
    }

    public static AutoCloseable listen(int watchId, Consumer<CimulinkTelemetrySample> listener) {
        Watch watch = WATCHES.get(watchId);
        if (watch == null) {
            throw new IllegalArgumentException("Unknown telemetry watch " + watchId);
        }
        watch.listeners.add(listener);
        return () -> watch.listeners.remove(listener);
    }

    /** Delivers a sample received for watchId to its listeners. */
    public static void receive(int watchId, CimulinkTelemetrySample sample) {
        Watch watch = WATCHES.get(watchId);
        if (watch != null) {
            watch.latest = sample;
            watch.listeners.forEach(listener -> listener.accept(sample));
        }
    }

    public static Optional<CimulinkTelemetrySample> latest(int watchId) {
        Watch watch = WATCHES.get(watchId);
        return watch == null ? Optional.empty() : Optional.ofNullable(watch.latest);
    }

    public static void unsubscribe(int watchId) {
        WATCHES.remove(watchId);
    }

    private static final class Watch {
        private final CimulinkTelemetryAddress address;
        private final CimulinkTelemetryMode mode;
        private final List<Consumer<CimulinkTelemetrySample>> listeners = new CopyOnWriteArrayList<>();
        private volatile CimulinkTelemetrySample latest;

        private Watch(CimulinkTelemetryAddress address, CimulinkTelemetryMode mode) {
            this.address = address;
            this.mode = mode;
        }
    }
}
