/*
 * Turns each tick's plant inputs into one assembly action, keeping an authority mode and a retry
 * countdown between calls. An enable signal selects automatic or stopped authority, a disassemble
 * command forces stopped and an assemble command restores manual; while stopped, every tick asks
 * for disassembly.
 */
package com.prirazo.controlengineering.component.cncbearing;

public final class CncBearingAssemblyControl {
    private static final int RETRY_TICKS = 20;

    public enum Action {
        NONE,
        ASSEMBLE,
        DISASSEMBLE,
        REASSEMBLE
    }

    private enum Authority {
        MANUAL,
        AUTO_HIGH,
        STOPPED
    }

    private Authority authority = Authority.MANUAL;
    private int retryTicks;

    public Action tick(CncBearingPlantState.Inputs inputs, boolean assembled, boolean reassemblyRequested) {
        if (inputs.hasAssemblyEnable()) {
            authority = inputs.assemblyEnabled() ? Authority.AUTO_HIGH : Authority.STOPPED;
            retryTicks = 0;
        }

        // Commands are applied after the enable signal, so a command arriving in the same tick
        // overrides it.
        if (inputs.command() == CncBearingPlantState.Command.DISASSEMBLE) {
            authority = Authority.STOPPED;
            retryTicks = 0;
        } else if (inputs.command() == CncBearingPlantState.Command.ASSEMBLE) {
            authority = Authority.MANUAL;
            retryTicks = 0;
        }

        if (authority == Authority.STOPPED) {
            return Action.DISASSEMBLE;
        }
        if (reassemblyRequested) {
            retryTicks = RETRY_TICKS;
            return Action.REASSEMBLE;
        }
        if (inputs.command() == CncBearingPlantState.Command.ASSEMBLE) {
            return assembled ? Action.NONE : Action.ASSEMBLE;
        }
        // Automatic mode retries on a countdown: after an ASSEMBLE, twenty NONE ticks pass, so
        // attempts come every 21 ticks until assembled.
        if (authority == Authority.AUTO_HIGH && !assembled) {
            if (retryTicks > 0) {
                retryTicks--;
                return Action.NONE;
            }
            retryTicks = RETRY_TICKS;
            return Action.ASSEMBLE;
        }
        return Action.NONE;
    }

    public boolean allowsFire() {
        return authority != Authority.STOPPED;
    }

    public void retryNow() {
        retryTicks = 0;
    }

    public void reset() {
        authority = Authority.MANUAL;
        retryTicks = 0;
    }
}
