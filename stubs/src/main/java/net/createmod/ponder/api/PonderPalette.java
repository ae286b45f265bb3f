// Stand-in for Ponder's net.createmod.ponder.api.PonderPalette: only what control_engineering calls, written from its calls.
package net.createmod.ponder.api;

public class PonderPalette {
}
