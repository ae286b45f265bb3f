// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.game.body.PlantPort: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.game.body;

import com.verr1.synaxis.foundation.cimulink.core.component.ComponentSchema;
import com.verr1.synaxis.foundation.cimulink.core.component.ComponentTypeId;
import com.verr1.synaxis.foundation.cimulink.core.component.ExecutionDomain;
import com.verr1.synaxis.foundation.cimulink.core.signal.SignalValue;
import com.verr1.synaxis.foundation.cimulink.game.endpoint.EndpointAddress;
import com.verr1.synaxis.foundation.cimulink.game.endpoint.EndpointId;

public interface PlantPort {
    EndpointId endpointId();

    EndpointAddress address();

    String deviceName();

    ComponentTypeId componentType();

    ComponentSchema schema();

    default boolean hasLiveOwner() {
        return true;
    }

    boolean supportsDomain(ExecutionDomain domain);

    void applyInput(String portName, SignalValue value);

    SignalValue readOutput(String portName);
}
