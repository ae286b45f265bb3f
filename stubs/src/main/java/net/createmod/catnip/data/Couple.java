// Stand-in for Catnip's net.createmod.catnip.data.Couple: only what control_engineering calls, written from its calls.
package net.createmod.catnip.data;

public class Couple<T> {
}
