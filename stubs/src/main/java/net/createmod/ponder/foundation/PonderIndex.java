// Stand-in for Ponder's net.createmod.ponder.foundation.PonderIndex: only what control_engineering calls, written from its calls.
package net.createmod.ponder.foundation;

public class PonderIndex {
}
