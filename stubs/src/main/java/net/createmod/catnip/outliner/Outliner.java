// Stand-in for Catnip's net.createmod.catnip.outliner.Outliner: only what control_engineering calls, written from its calls.
package net.createmod.catnip.outliner;

public class Outliner {
}
