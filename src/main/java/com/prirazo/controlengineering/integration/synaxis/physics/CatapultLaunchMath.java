package com.prirazo.controlengineering.integration.synaxis.physics;

/** Continuous smooth reference for an externally controlled launch carriage. */
public final class CatapultLaunchMath {
    private CatapultLaunchMath() {}

    /**
     * Quartic position profile starting at rest and reaching the release speed at the release
     * distance, with zero acceleration at both ends. Past the profile's duration the reference
     * continues at the release speed.
     */
    public static Sample sample(double elapsedSeconds, double distanceMeters, double releaseSpeedMetersPerSecond) {
        if (!Double.isFinite(elapsedSeconds) || elapsedSeconds < 0d
            || !Double.isFinite(distanceMeters) || distanceMeters <= 0d
            || !Double.isFinite(releaseSpeedMetersPerSecond) || releaseSpeedMetersPerSecond <= 0d) {
            throw new IllegalArgumentException("Launch distance and speed must be positive and finite");
        }
        // Twice distance over speed makes the mean speed half the release speed, so 50 m at 70 m/s
        // takes about 1.43 s.
        double duration = 2d * distanceMeters / releaseSpeedMetersPerSecond;
        if (!Double.isFinite(duration) || duration <= 0d) {
            throw new IllegalArgumentException("Launch duration is outside the finite simulation range");
        }
        // At or past the duration, the reference moves on linearly with zero acceleration.
        if (elapsedSeconds >= duration) {
            return new Sample(
                distanceMeters + releaseSpeedMetersPerSecond * (elapsedSeconds - duration),
                releaseSpeedMetersPerSecond, 0d, true);
        }

        // Position is d·u³(2−u), speed v·u²(3−2u) and acceleration 3v²/d·u(1−u), peaking at u =
        // 0.5. For 50 m and 70 m/s the midpoint gives 9.375 m, 35 m/s and 73.5 m/s².
        double u = elapsedSeconds / duration;
        double u2 = u * u;
        double displacementShape = u2 * u * (2d - u);
        double velocityShape = u2 * (3d - 2d * u);
        return new Sample(
            distanceMeters * displacementShape,
            releaseSpeedMetersPerSecond * velocityShape,
            3d * releaseSpeedMetersPerSecond * releaseSpeedMetersPerSecond / distanceMeters * u * (1d - u),
            false);
    }

    public record Sample(double distance, double speed, double acceleration, boolean terminalReached) {}
}
