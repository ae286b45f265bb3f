/*
 * Keeps the latest value for each WalkerCore input port and turns the stored state into a key-bit
 * frame each tick. The two publish overloads normalize and store values, refresh the heartbeat
 * tick, and pass the port and raw value to the listener. frame packs the state into bits plus turn
 * and lean radians, or returns null once input has gone stale. copyFreshFrom mirrors another
 * instance only while that instance's heartbeat holds, and reset returns every field to its idle
 * default.
 */
package com.prirazo.controlengineering.integration.letitwalk;

import java.util.Objects;
import java.util.function.BiConsumer;

/**
 * Holds the last-published Cimulink inputs for a WalkerCore and packs them into native key frames.
 */
public final class WalkerControlInputs {
    public static final String DRIVE = "drive";
    public static final String STRAFE = "strafe";
    public static final String TURN = "turn";
    public static final String GEAR = "gear";
    public static final String GALLOP = "gallop";
    public static final String HEIGHT_MOVE = "height_move";
    public static final String LEAN_ROLL = "lean_roll";
    public static final String LEAN_PITCH = "lean_pitch";
    public static final String JUMP_HELD = "jump_held";
    public static final String DASH_HELD = "dash_held";
    public static final String FLIGHT_CLIMB_TOGGLE = "flight_climb_toggle";
    public static final String GRAB_TOGGLE = "grab_toggle";
    public static final String UNPARK = "unpark";

    /// 超过此刻数未收到输入时视为遥控器丢失。
    public static final int HEARTBEAT_GRACE_TICKS = 2;
    /// turn输入[-1,1]映射到每刻转向弧度。
    public static final double TURN_RADIANS_PER_TICK = 0.05;
    /// 未显式提供gear时的默认档位。
    public static final int DEFAULT_GEAR = 2;

    /**
     * These are the key bits packed by frame. Bits 8 to 10 are left for the gear index, which
     * never exceeds 4.
     */
    private static final int FORWARD = 1 << 0;
    private static final int BACK = 1 << 1;
    private static final int LEFT = 1 << 2;
    private static final int RIGHT = 1 << 3;
    private static final int UP = 1 << 4;
    private static final int DOWN = 1 << 5;
    private static final int JUMP = 1 << 6;
    private static final int SPRINT = 1 << 7;
    private static final int FLIGHT = 1 << 15;
    private static final int DASH = 1 << 16;
    private static final int GRAB = 1 << 17;
    private static final int CRAB = 1 << 18;

    /**
     * Receives each accepted port and value; the no-argument constructor installs a listener that
     * ignores them.
     */
    private final BiConsumer<String, Object> published;

    public WalkerControlInputs() {
        this((port, value) -> {});
    }

    public WalkerControlInputs(final BiConsumer<String, Object> published) {
        this.published = Objects.requireNonNull(published, "published");
    }

    /**
     * Long.MIN_VALUE marks that no input has arrived since construction or the last reset.
     */
    private long lastInputAt = Long.MIN_VALUE;
    private int drive;
    private int strafe;
    private int heightMove;
    private int gear = DEFAULT_GEAR;
    private double turn;
    private double leanRoll;
    private double leanPitch;
    private boolean gallop;
    private boolean jumpHeld;
    private boolean dashHeld;
    private boolean flightHeld;
    private boolean grabHeld;
    private boolean unpark;

    public record Frame(
            int keys,
            double turnRadians,
            double leanRollRadians,
            double leanPitchRadians,
            boolean unpark
    ) {
    }

    /// 布尔端记录当前保持态，而非逐刻电平。
    public void publish(final String port, final boolean value, final long tick) {
        // Null or unknown ports return before the heartbeat tick or the listener is touched.
        if (port == null) return;
        switch (port) {
            case GALLOP -> gallop = value;
            case JUMP_HELD -> jumpHeld = value;
            case DASH_HELD -> dashHeld = value;
            case FLIGHT_CLIMB_TOGGLE -> flightHeld = value;
            case GRAB_TOGGLE -> grabHeld = value;
            case UNPARK -> unpark = value;
            default -> {
                return;
            }
        }
        lastInputAt = tick;
        published.accept(port, value);
    }

    /// 模拟分量按符号归一，非有限值视为零。
    public void publish(final String port, final double value, final long tick) {
        if (port == null) return;
        // NaN and infinities become 0.0 for every port except gear, which has its own fallback.
        final double finite = Double.isFinite(value) ? value : 0.0;
        switch (port) {
            case DRIVE -> drive = sign(finite);
            case STRAFE -> strafe = sign(finite);
            case HEIGHT_MOVE -> heightMove = sign(finite);
            case TURN -> turn = clamp(finite, -1.0, 1.0);
            // Gear is clamped to 1..5 and rounded: 3.6 gives 4, 7 gives 5, and NaN gives
            // DEFAULT_GEAR.
            case GEAR -> gear = Double.isFinite(value) ? (int) Math.round(clamp(value, 1.0, 5.0)) : DEFAULT_GEAR;
            // Lean degrees are clamped to ±25 before conversion, so 40 becomes about 0.436 rad.
            case LEAN_ROLL -> leanRoll = Math.toRadians(clamp(finite, -25.0, 25.0));
            case LEAN_PITCH -> leanPitch = Math.toRadians(clamp(finite, -25.0, 25.0));
            default -> {
                return;
            }
        }
        lastInputAt = tick;
        // The listener gets the original value, not the normalized one.
        published.accept(port, value);
    }

    /// 沿用上一值；超过心跳宽限后返回null。
    public Frame frame(final long tick) {
        if (!heartbeatCurrent(tick)) return null;
        // Example: gear 3, drive 1 and strafe -1 give 2<<8 = 512, plus FORWARD 1, RIGHT 8 and CRAB
        // 262144, so keys = 262665. A turn of 0.5 becomes 0.025 rad.
        int keys = (gear - 1) << 8;
        if (drive > 0) keys |= FORWARD;
        else if (drive < 0) keys |= BACK;
        // Positive strafe sets LEFT, negative strafe sets RIGHT, and either one adds CRAB.
        if (strafe > 0) keys |= LEFT | CRAB;
        else if (strafe < 0) keys |= RIGHT | CRAB;
        if (heightMove > 0) keys |= UP;
        else if (heightMove < 0) keys |= DOWN;
        // Gallop adds SPRINT only while drive is nonzero.
        if (gallop && drive != 0) keys |= SPRINT;
        if (jumpHeld) keys |= JUMP;
        if (dashHeld) keys |= DASH;
        if (flightHeld) keys |= FLIGHT;
        if (grabHeld) keys |= GRAB;
        return new Frame(keys, turn * TURN_RADIANS_PER_TICK, leanRoll, leanPitch, unpark);
    }

    /// 外部遥控器只复制未超期输入；过期源会清除本地旧触发位。
    public void copyFreshFrom(final WalkerControlInputs source, final long tick) {
        // Copying from itself is refused because reset would wipe the source before it is read.
        if (source == this) {
            throw new IllegalArgumentException("Input sources must be separate");
        }
        // Resetting first means a stale source leaves this instance idle with no heartbeat, rather
        // than keeping old held bits.
        reset();
        if (!source.heartbeatCurrent(tick)) return;
        lastInputAt = source.lastInputAt;
        drive = source.drive;
        strafe = source.strafe;
        heightMove = source.heightMove;
        gear = source.gear;
        turn = source.turn;
        leanRoll = source.leanRoll;
        leanPitch = source.leanPitch;
        gallop = source.gallop;
        jumpHeld = source.jumpHeld;
        dashHeld = source.dashHeld;
        flightHeld = source.flightHeld;
        grabHeld = source.grabHeld;
        unpark = source.unpark;
    }

    public boolean heartbeatCurrent(final long tick) {
        // With lastInputAt 100, ticks 100 to 102 pass while 103 and 99 fail. The sentinel test
        // runs first, so tick - MIN_VALUE is never computed.
        return lastInputAt != Long.MIN_VALUE
                && tick >= lastInputAt
                && tick - lastInputAt <= HEARTBEAT_GRACE_TICKS;
    }

    public void reset() {
        lastInputAt = Long.MIN_VALUE;
        drive = strafe = heightMove = 0;
        gear = DEFAULT_GEAR;
        turn = leanRoll = leanPitch = 0.0;
        gallop = jumpHeld = dashHeld = flightHeld = grabHeld = unpark = false;
    }

    private static int sign(final double value) {
        return value > 0.0 ? 1 : value < 0.0 ? -1 : 0;
    }

    private static double clamp(final double value, final double min, final double max) {
        return Math.max(min, Math.min(max, value));
    }
}
