package com.prirazo.controlengineering.component.thrustcore.sound;

/**
 * Working, idle and stopping states for a thrust core's looping sound.
 */
public final class ThrustCoreSoundCycle {
    /**
     * 600 ticks, which is 30 seconds at 20 ticks per second.
     */
    public static final int IDLE_TICKS = 30 * 20;
    private static final double PARKING_CROSSFADE_SECONDS = 0.40;

    public enum State {
        OFF,
        WORKING,
        IDLE,
        STOPPING;

        public boolean isWorkingOrIdle() { return this == WORKING || this == IDLE; }
    }

    private State state = State.OFF;
    private int idleTicks;

    public State state() { return state; }

    /**
     * Bind instantly to activation cues; after a discrete zero request, retain the
     * sound for a half-minute grace period and then ask the render tick to park.
     */
    public State update(boolean active) {
        // An active call jumps straight to WORKING from any state, including STOPPING, and
        // restarts the idle count.
        if (active) {
            state = State.WORKING;
            idleTicks = 0;
        } else if (state == State.WORKING) {
            state = State.IDLE;
        } else if (state == State.IDLE && ++idleTicks >= IDLE_TICKS) {
            state = State.STOPPING;
        }
        return state;
    }

    /** Consume a pending shutdown after the render tick has started parking its loop. */
    public void finishParking() {
        // If update(true) ran after the stop request, the state is WORKING again and this call
        // does nothing.
        if (state == State.STOPPING) {
            state = State.OFF;
            idleTicks = 0;
        }
    }

    /** Complementary equal-power curves; callers advance by elapsed render time. */
    public static double parkingLoopGain(double elapsedSeconds) {
        // The squares of loop gain and sound gain always add up to 1. At 0.2 s both are about
        // 0.707; from 0.40 s on, the loop is 0 and the sound is 1.
        return Math.cos(parkingPhase(elapsedSeconds));
    }

    public static double parkingSoundGain(double elapsedSeconds) {
        return Math.sin(parkingPhase(elapsedSeconds));
    }

    private static double parkingPhase(double elapsedSeconds) {
        return Math.clamp(elapsedSeconds / PARKING_CROSSFADE_SECONDS, 0, 1) * Math.PI * 0.5;
    }
}
