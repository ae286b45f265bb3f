// Stand-in for Create Big Cannons's rbasamoyai.createbigcannons.cannon_control.cannon_mount.CannonMountBlockEntity: only what control_engineering calls, written from its calls.
package rbasamoyai.createbigcannons.cannon_control.cannon_mount;

public class CannonMountBlockEntity {
}
