// Stand-in for Gearwork's com.verr1.gearwork.wheel.attachment.WheelBodyAttachment: only what control_engineering calls, written from its calls.
package com.verr1.gearwork.wheel.attachment;

import com.verr1.gearwork.wheel.model.WheelDiagnostics;
import com.verr1.gearwork.wheel.model.WheelNodeId;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The wheels leased on one body and their latest diagnostics. */
public final class WheelBodyAttachment {
    private final Map<WheelNodeId, WheelLease> leases = new LinkedHashMap<>();
    private final Map<WheelNodeId, WheelDiagnostics> diagnostics = new LinkedHashMap<>();

    public synchronized void putLease(WheelLease lease) {
        leases.put(lease.nodeId(), lease);
    }

    public synchronized void removeLease(WheelNodeId node) {
        leases.remove(node);
        diagnostics.remove(node);
    }

    public synchronized void putDiagnostics(WheelNodeId node, WheelDiagnostics value) {
        diagnostics.put(node, value);
    }

    public synchronized List<WheelLease> leasesSnapshot() {
        return List.copyOf(leases.values());
    }

    public synchronized Map<WheelNodeId, WheelDiagnostics> diagnosticsSnapshot() {
        return Map.copyOf(diagnostics);
    }
}
