/*
 * Turns a listener's distance and direction relative to a jet, plus throttle, afterburner level
 * and airspeed, into one loop gain per sound layer. bands splits distance into near, mid and far
 * shares, and weights multiplies those shares by direction areas and a throttle-driven dry level,
 * writing into the indexed slots of a caller-supplied array. dryThrottle and afterburnerLevel map
 * raw thrust in newtons onto the 0..1 inputs that weights expects.
 */
package com.prirazo.controlengineering.component.thrustcore.sound;

/**
 * Frequency-band crossfades and directional loop gains for the jet layers.
 * Invalid inputs collapse to silence.
 */
public final class ThrustCoreJetMix {
    /**
     * Slot indices into the array filled by weights; LAYERS is the length that array must have.
     */
    public static final int MEDIUM_SIDE = 0;
    public static final int MEDIUM_REAR = 1;
    public static final int HIGH_SIDE = 2;
    public static final int HIGH_REAR = 3;
    public static final int FRONT = 4;
    public static final int NOZZLE = 5;
    public static final int AFTERBURNER = 6;
    public static final int MID = 7;
    public static final int FAR = 8;
    public static final int MID_REAR = 9;
    public static final int FAR_LOW = 10;
    public static final int AIR = 11;
    public static final int LAYERS = 12;

    private static final double HALF_PI = Math.PI * 0.5;
    private static final double MIN_DRY_GAIN = 0.70;

    private ThrustCoreJetMix() {}

    public record Distances(
            double midStart, double midEnd,
            double farStart, double farEnd
    ) {}

    public record Blend(
            double midRearShare, double farLowShare,
            double airSpeedStart, double airSpeedFull
    ) {}

    public record Bands(double near, double mid, double far) {}

    /**
     * Endpoints are ordered, so a reversed start/end still fades upward, and the span is widened
     * to at least 1 block so equal endpoints cannot divide by zero; start = end = 100 fades over
     * 100..101.
     */
    private static double fade(double distance, double start, double end) {
        double first = Math.min(start, end);
        double last = Math.max(first + 1, Math.max(start, end));
        return ThrustCoreAcoustics.smoothstep((distance - first) / (last - first));
    }

    /** Constant-power near/mid/far crossfade for one jet-axis sample. */
    public static Bands bands(double distance, Distances distances) {
        // Each fade becomes a quarter-turn angle, and the cos/sin pairs keep near² + mid² + far² =
        // 1. At 150 blocks with mid 80..220 and far 300..520, the mid angle is π/4 and far is 0,
        // so near ≈ mid ≈ 0.707 and far = 0.
        double mid = fade(distance, distances.midStart, distances.midEnd) * HALF_PI;
        double far = fade(distance, distances.farStart, distances.farEnd) * HALF_PI;
        double withoutFar = Math.cos(far);
        return new Bands(Math.cos(mid) * withoutFar, Math.sin(mid) * withoutFar, Math.sin(far));
    }

    /** Fills one gain per layer index from direction, throttle, afterburner level and airspeed. */
    public static void weights(double[] out, Bands bands, double frontCosine,
                               double thrust, double afterburner, double relativeSpeed,
                               Blend blend) {
        // The front, rear and side areas always sum to 1, and their square roots give amplitudes;
        // frontCosine -0.5 gives rear 0.5, side 0.5, front 0.
        double front = Math.clamp(frontCosine, -1, 1);
        double frontArea = Math.max(0, front);
        double rearArea = Math.max(0, -front);
        double sideArea = 1 - Math.abs(front);
        double rear = Math.sqrt(rearArea);
        double side = Math.sqrt(sideArea);
        double throttle = Math.clamp(thrust, 0, 1);
        double energy = Math.sqrt(throttle);
        // Any positive throttle starts at 0.70 and rises with its square root: throttle 0.25 gives
        // energy 0.5, so 0.70 + 0.30 × 0.5 = 0.85. Zero or negative throttle silences the dry
        // layers.
        double dryBase = throttle > 0 ? MIN_DRY_GAIN + (1 - MIN_DRY_GAIN) * energy : 0;

        double nearEnergy = dryBase * bands.near;
        double midEnergy = dryBase * bands.mid;
        double farEnergy = dryBase * bands.far;
        // Medium crossfades to high over throttle 0.40..0.90; at 0.65 the angle is π/4 and each
        // gets 0.707 of the near energy.
        double transition = Math.clamp((throttle - 0.40) / 0.50, 0, 1) * HALF_PI;
        double medium = nearEnergy * Math.cos(transition);
        double high = nearEnergy * Math.sin(transition);
        double midRear = Math.clamp(blend.midRearShare, 0, 1);
        double farLow = Math.clamp(blend.farLowShare, 0, 1);
        out[MEDIUM_SIDE] = medium * side;
        out[MEDIUM_REAR] = medium * rear;
        out[HIGH_SIDE] = high * side;
        out[HIGH_REAR] = high * rear;
        out[FRONT] = nearEnergy * Math.sqrt(frontArea);
        // The nozzle takes 20% of the front area plus the rear area not handed to MID_REAR.
        out[NOZZLE] = midEnergy * Math.sqrt(
                0.20 * frontArea + (1 - midRear) * rearArea);
        // The afterburner skips the 0.70 dry floor and uses raw throttle energy in the near band
        // only.
        out[AFTERBURNER] = energy * bands.near
                * Math.sqrt(Math.clamp(afterburner, 0, 1))
                * afterburnerDirectionGain(front);
        out[MID] = midEnergy * Math.sqrt(0.80 * frontArea + sideArea);
        out[FAR] = farEnergy * Math.sqrt(1 - farLow);
        out[MID_REAR] = midEnergy * rear * Math.sqrt(midRear);
        out[FAR_LOW] = farEnergy * Math.sqrt(farLow);
        // The air layer faces sideways and fades in as relative speed moves from airSpeedStart to
        // airSpeedFull.
        out[AIR] = energy * side * (bands.near + 0.5 * bands.mid)
                * fade(relativeSpeed, blend.airSpeedStart, blend.airSpeedFull);
    }

    /**
     * The afterburner keeps 35% gain ahead and beside the core, rising to full
     * gain directly aft.
     */
    public static double afterburnerDirectionGain(double frontCosine) {
        // frontCosine -1 gives 1.0, -0.5 gives 0.675, and 0 or above gives 0.35.
        return 0.35 + 0.65 * Math.clamp(-frontCosine, 0, 1);
    }

    /**
     * Dry cores reach full base gain at the afterburner point.
     */
    public static double dryThrottle(double thrust, double afterburnerPoint) {
        // Thrust magnitude is divided by the afterburner point and capped at 1: 300 N against a
        // 600 N point gives 0.5. Invalid input gives 0.
        return Double.isFinite(thrust) && positiveFinite(afterburnerPoint)
                ? Math.min(Math.abs(thrust) / afterburnerPoint, 1) : 0;
    }

    /**
     * Newtons past the point are divided by the ramp: 800 N, point 600, ramp 500 gives 0.4.
     */
    public static double afterburnerLevel(double thrust, double afterburnerPoint, double rampNewtons) {
        return Double.isFinite(thrust) && positiveFinite(afterburnerPoint) && positiveFinite(rampNewtons)
                ? Math.clamp((Math.abs(thrust) - afterburnerPoint) / rampNewtons, 0, 1) : 0;
    }

    private static boolean positiveFinite(double value) {
        return Double.isFinite(value) && value > 0;
    }
}
