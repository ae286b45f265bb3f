// Stand-in for Create's com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation: only what control_engineering calls, written from its calls.
package com.simibubi.create.api.equipment.goggles;

public interface IHaveGoggleInformation {
}
