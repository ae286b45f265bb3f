// Stand-in for Ponder's net.createmod.ponder.foundation.instruction.TickingInstruction: only what control_engineering calls, written from its calls.
package net.createmod.ponder.foundation.instruction;

public class TickingInstruction {
}
