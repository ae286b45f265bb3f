// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.game.component.BodyBusResolver: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.game.component;

import com.verr1.synaxis.foundation.cimulink.core.component.ExecutionDomain;
import com.verr1.synaxis.foundation.cimulink.game.body.PlantPort;
import com.verr1.synaxis.foundation.cimulink.game.body.PlantRecord;
import com.verr1.synaxis.foundation.cimulink.game.runtime.CimulinkExecutionOwner;
import com.verr1.synaxis.foundation.cimulink.game.runtime.CimulinkGameServices;

import java.util.List;

public final class BodyBusResolver {
    private BodyBusResolver() {
    }

    public static List<PlantRecord> readTargets(CimulinkGameServices services, CimulinkExecutionOwner owner, BusScope scope,
                                                BusPortSpec port, ExecutionDomain domain) {
        return resolve(services, owner, scope, port, domain, false);
    }

    public static List<PlantRecord> writeTargets(CimulinkGameServices services, CimulinkExecutionOwner owner, BusScope scope,
                                                 BusPortSpec port, ExecutionDomain domain) {
        return resolve(services, owner, scope, port, domain, true);
    }

    private static List<PlantRecord> resolve(CimulinkGameServices services, CimulinkExecutionOwner owner, BusScope scope,
                                             BusPortSpec port, ExecutionDomain domain, boolean write) {
        return services.runtime().plantPorts().stream()
                .filter(plant -> plant.deviceName().equals(port.deviceName()))
                .filter(plant -> write ? plant.schema().hasInput(port.plantPortName()) : plant.schema().hasOutput(port.plantPortName()))
                .filter(plant -> plant.supportsDomain(domain) && plant.hasLiveOwner())
                .filter(plant -> inScope(plant, owner, scope))
                .map(PlantRecord::of)
                .toList();
    }

    private static boolean inScope(PlantPort plant, CimulinkExecutionOwner owner, BusScope scope) {
        if (owner == null || owner.address() == null) {
            return true;
        }
        if (!plant.address().dimension().equals(owner.address().dimension())) {
            return false;
        }
        return scope != BusScope.BODY || plant.address().body().equals(owner.address().body());
    }
}
