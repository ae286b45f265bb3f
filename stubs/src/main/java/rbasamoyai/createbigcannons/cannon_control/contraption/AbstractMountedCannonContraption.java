// Stand-in for Create Big Cannons's rbasamoyai.createbigcannons.cannon_control.contraption.AbstractMountedCannonContraption: only what control_engineering calls, written from its calls.
package rbasamoyai.createbigcannons.cannon_control.contraption;

public class AbstractMountedCannonContraption {
}
