// Stand-in for Create Big Cannons's rbasamoyai.createbigcannons.cannon_control.ControlPitchContraption: only what control_engineering calls, written from its calls.
package rbasamoyai.createbigcannons.cannon_control;

public interface ControlPitchContraption {
    public static class Block {
    }
}
