/*
 * Declares the component type id and the input schema for the WalkerCore plant, with port names
 * taken from WalkerControlInputs.
 */
package com.prirazo.controlengineering.integration.letitwalk;

import com.verr1.synaxis.foundation.cimulink.core.component.ComponentSchema;
import com.verr1.synaxis.foundation.cimulink.core.component.ComponentTypeId;
import com.verr1.synaxis.foundation.cimulink.core.signal.PortDef;
import com.verr1.synaxis.foundation.cimulink.core.signal.SignalType;
import com.verr1.synaxis.foundation.cimulink.core.signal.SignalValue;

import java.util.List;

/**
 * Explicit Cimulink port vocabulary for a WalkerCore plant.
 */
public final class WalkerPortContract {
    private WalkerPortContract() {
    }

    /**
     * WalkerBusInputRefresh compares resolved write targets against this id to keep only
     * WalkerCore endpoints.
     */
    public static final ComponentTypeId TYPE = ComponentTypeId.of("control_engineering:plant/walker_core");

    /**
     * There are thirteen inputs and no outputs. The seven REAL ports match the double publish
     * overload and the six BOOLEAN ports match the boolean one. Only gear carries a default,
     * DEFAULT_GEAR.
     */
    public static final ComponentSchema SCHEMA = ComponentSchema.of(List.of(
            PortDef.input(WalkerControlInputs.DRIVE, SignalType.REAL),
            PortDef.input(WalkerControlInputs.STRAFE, SignalType.REAL),
            PortDef.input(WalkerControlInputs.TURN, SignalType.REAL),
            PortDef.input(WalkerControlInputs.GEAR, SignalType.REAL, new SignalValue.Real(WalkerControlInputs.DEFAULT_GEAR)),
            PortDef.input(WalkerControlInputs.GALLOP, SignalType.BOOLEAN),
            PortDef.input(WalkerControlInputs.HEIGHT_MOVE, SignalType.REAL),
            PortDef.input(WalkerControlInputs.LEAN_ROLL, SignalType.REAL),
            PortDef.input(WalkerControlInputs.LEAN_PITCH, SignalType.REAL),
            PortDef.input(WalkerControlInputs.JUMP_HELD, SignalType.BOOLEAN),
            PortDef.input(WalkerControlInputs.DASH_HELD, SignalType.BOOLEAN),
            PortDef.input(WalkerControlInputs.FLIGHT_CLIMB_TOGGLE, SignalType.BOOLEAN),
            PortDef.input(WalkerControlInputs.GRAB_TOGGLE, SignalType.BOOLEAN),
            PortDef.input(WalkerControlInputs.UNPARK, SignalType.BOOLEAN)
    ), List.of());
}
