/*
 * Moves values between a Cimulink bus and Luacuit through an explicit list of bus ports. Capture
 * reads each listed port into a snapshot keyed by device and plant port name, and apply writes an
 * output frame back only to ports the caller allows. Apply checks every write before it performs
 * any, so an invalid frame changes nothing on the bus.
 */
package com.prirazo.controlengineering.integration.synaxis.lua;

import com.prirazo.controlengineering.integration.synaxis.cimulink.CimulinkBusAccess;
import com.verr1.synaxis.foundation.cimulink.game.component.BusPortSpec;
import com.verr1.synaxis.foundation.cimulink.game.component.BusScope;
import com.verr1.synaxis.foundation.cimulink.game.lua.LuacuitBusSnapshot;
import com.verr1.synaxis.foundation.cimulink.game.lua.LuacuitOutputFrame;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

/** Explicit Bus-side ports for Luacuit. */
public final class LuacuitPlantAccess {
    private LuacuitPlantAccess() {}

    public static LuacuitBusSnapshot capture(CimulinkBusAccess bus, BusScope scope, List<BusPortSpec> ports) {
        var snapshot = LuacuitBusSnapshot.builder();
        for (var port : ports) {
            var values = bus.read(scope, port);
            // Several values for one port fail the capture rather than picking one, while zero
            // values just leave the port out of the snapshot.
            if (values.size() > 1) {
                throw new IllegalStateException("Ambiguous Luacuit Bus device: " + port.humanName());
            }
            if (!values.isEmpty()) {
                snapshot.put(port.deviceName(), port.plantPortName(), values.getFirst());
            }
        }
        return snapshot.build();
    }

    public static int apply(
            CimulinkBusAccess bus,
            BusScope scope,
            List<BusPortSpec> allowed,
            LuacuitOutputFrame output,
            long sequence
    ) {
        // toMap throws IllegalStateException if two allowed ports share a device and plant port
        // name.
        var byName = allowed.stream().collect(Collectors.toMap(
                port -> LuacuitBusSnapshot.BusPortRef.of(port.deviceName(), port.plantPortName()),
                Function.identity()
        ));
        // Validate every write before applying any of them.
        for (var write : output.busWrites()) {
            var port = byName.get(LuacuitBusSnapshot.BusPortRef.of(write.deviceName(), write.portName()));
            if (port == null || !port.signalType().accepts(write.value())) {
                throw new IllegalArgumentException("Undeclared Luacuit Bus write: "
                        + write.deviceName() + ":" + write.portName());
            }
        }
        // Sums what bus.write reports for each write, so the total can differ from the number of
        // writes.
        var written = 0;
        for (var write : output.busWrites()) {
            var port = byName.get(LuacuitBusSnapshot.BusPortRef.of(write.deviceName(), write.portName()));
            written += bus.write(scope, port, write.value(), sequence);
        }
        return written;
    }
}
