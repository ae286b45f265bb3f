// Stand-in for Ponder's net.createmod.ponder.foundation.instruction.TickingInstruction: only what control_engineering calls, written from its calls.
package net.createmod.ponder.foundation.instruction;

import net.createmod.ponder.foundation.PonderScene;

public abstract class TickingInstruction {
    private final boolean blocking;
    protected int totalTicks;
    protected int remainingTicks;

    public TickingInstruction(boolean blocking, int ticks) {
        this.blocking = blocking;
        this.remainingTicks = this.totalTicks = ticks;
    }

    public void reset(PonderScene scene) {
        remainingTicks = totalTicks;
    }

    public boolean isBlocking() {
        return blocking;
    }

    public boolean isComplete() {
        return remainingTicks <= 0;
    }

    public void tick(PonderScene scene) {
        if (remainingTicks > 0) {
            remainingTicks--;
        }
    }
}
