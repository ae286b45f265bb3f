/*
 * Client-side handle for one telemetry watch. Construction registers the watch and attaches the
 * consumer, latest polls the most recent sample, and close detaches the listener and drops the
 * watch. The client connection captured at construction ties the handle to one session. Once the
 * game's connection differs, latest reports nothing and close skips the unsubscribe. Repeat calls
 * to close return immediately.
 */
package com.prirazo.controlengineering.integration.synaxis.client;

import com.verr1.synaxis.foundation.cimulink.telemetry.CimulinkTelemetryAddress;
import com.verr1.synaxis.foundation.cimulink.telemetry.CimulinkTelemetryMode;
import com.verr1.synaxis.foundation.cimulink.telemetry.CimulinkTelemetrySample;
import com.verr1.synaxis.foundation.cimulink.telemetry.client.ClientCimulinkTelemetryService;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;

public final class CimulinkTelemetrySubscription implements AutoCloseable {

    /**
     * Connection that was current at construction; it is compared by identity to detect a
     * reconnect.
     */
    private final ClientPacketListener connection;
    private final int watchId;
    private AutoCloseable listener;
    private boolean closed;

    public CimulinkTelemetrySubscription(
            final CimulinkTelemetryAddress address,
            final CimulinkTelemetryMode mode,
            final int sampleTicks,
            final int sendTicks,
            final Consumer<CimulinkTelemetrySample> consumer
    ) {
        Objects.requireNonNull(consumer);
        // Throws a NullPointerException when there is no connection, before any watch is
        // registered.
        this.connection = Objects.requireNonNull(
                Minecraft.getInstance().getConnection(), "No client connection");
        this.watchId = ClientCimulinkTelemetryService.track(address, mode, sampleTicks, sendTicks);
        try {
            this.listener = ClientCimulinkTelemetryService.listen(watchId, consumer);
        } catch (final RuntimeException error) {
            // If attaching the listener fails, the watch that was just created is dropped so
            // nothing stays tracked, and then the original error propagates.
            ClientCimulinkTelemetryService.unsubscribe(watchId);
            throw error;
        }
    }

    public Optional<CimulinkTelemetrySample> latest() {
        // Returns empty after close, or once the client has switched to another connection, even
        // if the service still holds a sample for this id.
        return !closed && connection == Minecraft.getInstance().getConnection()
                ? ClientCimulinkTelemetryService.latest(watchId)
                : Optional.empty();
    }

    @Override
    public void close() {
        if (closed) return;
        // The handle is marked closed before the listener is released, so a failing listener close
        // is not retried by a later call.
        closed = true;
        try {
            listener.close();
        } catch (final Exception error) {
            // Wraps the checked exception from AutoCloseable.close; the finally block still runs
            // the unsubscribe check before this exception leaves the method.
            throw new IllegalStateException("Cannot release telemetry listener " + watchId, error);
        } finally {
            // Only unsubscribe on the connection the watch was registered with
            if (connection == Minecraft.getInstance().getConnection()) {
                ClientCimulinkTelemetryService.unsubscribe(watchId);
            }
        }
    }
}
