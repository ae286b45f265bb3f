// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.game.body.PlantRecord: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.game.body;

import com.verr1.synaxis.foundation.cimulink.core.component.ComponentTypeId;
import com.verr1.synaxis.foundation.cimulink.game.endpoint.EndpointAddress;
import com.verr1.synaxis.foundation.cimulink.game.endpoint.EndpointId;

public record PlantRecord(EndpointId endpointId, ComponentTypeId componentType, String deviceName, EndpointAddress address) {
    public static PlantRecord of(PlantPort port) {
        return new PlantRecord(port.endpointId(), port.componentType(), port.deviceName(), port.address());
    }
}
