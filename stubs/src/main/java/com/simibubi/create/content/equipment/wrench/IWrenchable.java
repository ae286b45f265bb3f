// Stand-in for Create's com.simibubi.create.content.equipment.wrench.IWrenchable: only what control_engineering calls, written from its calls.
package com.simibubi.create.content.equipment.wrench;

public interface IWrenchable {
}
