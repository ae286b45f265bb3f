// Stand-in for Create Big Cannons' rbasamoyai.createbigcannons.cannons.CannonContraptionProviderBlock: only what control_engineering calls, written from its calls.
package rbasamoyai.createbigcannons.cannons;

import rbasamoyai.createbigcannons.cannon_control.contraption.AbstractMountedCannonContraption;

public interface CannonContraptionProviderBlock {
    AbstractMountedCannonContraption getCannonContraption();
}
