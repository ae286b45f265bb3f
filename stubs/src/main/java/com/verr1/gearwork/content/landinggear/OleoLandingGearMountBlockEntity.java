// Stand-in for Gearwork's com.verr1.gearwork.content.landinggear.OleoLandingGearMountBlockEntity: only what control_engineering calls, written from its calls.
package com.verr1.gearwork.content.landinggear;

public class OleoLandingGearMountBlockEntity {
}
