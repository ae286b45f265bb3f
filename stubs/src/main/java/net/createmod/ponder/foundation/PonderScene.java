// Stand-in for Ponder's net.createmod.ponder.foundation.PonderScene: only what control_engineering calls, written from its calls.
package net.createmod.ponder.foundation;

public class PonderScene {
}
