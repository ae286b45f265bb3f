// Stand-in for Create's com.simibubi.create.content.redstone.analogLever.AnalogLeverBlockEntity: only what control_engineering calls, written from its calls.
package com.simibubi.create.content.redstone.analogLever;

public class AnalogLeverBlockEntity {
}
