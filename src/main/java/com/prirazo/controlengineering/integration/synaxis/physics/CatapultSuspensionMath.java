/*
 * Force formulas for the catapult suspension: a spring-damper support force capped per unit mass,
 * a stiff stop force beyond the travel range, and rigid-body point velocity. Non-finite or invalid
 * inputs yield zero force rather than NaN.
 */
package com.prirazo.controlengineering.integration.synaxis.physics;

import com.verr1.synaxis.foundation.physics.PhysicsBodyView;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public final class CatapultSuspensionMath {
    private CatapultSuspensionMath() {}

    public static double clampCompression(double compression, double travel) {
        return Math.max(0.0, Math.min(travel, compression));
    }

    public static double supportForce(
            double mass, double travel, double targetRatio, double dampingRatio, double compression, double compressionSpeed
    ) {
        if (mass <= 0.0 || !Double.isFinite(mass) || !Double.isFinite(travel) || travel < 0.0
                || !Double.isFinite(targetRatio) || targetRatio < 0.0
                || !Double.isFinite(dampingRatio) || dampingRatio < 0.0
                || !Double.isFinite(compression) || !Double.isFinite(compressionSpeed)) {
            return 0.0;
        }
        // The stiffness carries the weight at travel times targetRatio, floored at 0.005. For
        // example mass 500, travel 0.4 and ratio 0.5 give 24525, so compression 0.2 yields 4905,
        // which equals 500·9.81.
        double stiffness = mass * 9.81 / Math.max(0.005, travel * targetRatio);
        double damping = 2.0 * dampingRatio * Math.sqrt(stiffness * mass);
        double force = stiffness * clampCompression(compression, travel) + damping * compressionSpeed;
        // Clamped to 0 through 90·mass so the support only pushes.
        return Double.isFinite(force) ? Math.max(0.0, Math.min(mass * 90.0, force)) : 0.0;
    }

    public static double travelStopForce(double mass, double travel, double compression, double speed) {
        if (mass <= 0.0 || !Double.isFinite(mass) || !Double.isFinite(travel) || travel < 0.0
                || !Double.isFinite(compression) || !Double.isFinite(speed)) {
            return 0.0;
        }
        if (compression >= 0.0 && compression <= travel) {
            return 0.0;
        }
        // The error is negative below zero and positive past travel; e.g. travel+0.01 at zero
        // speed gives 16 times mass, and the clamp keeps the push toward the range at most 120
        // times mass.
        double error = compression < 0.0 ? compression : compression - travel;
        double acceleration = 1600.0 * error + 80.0 * speed;
        acceleration = compression < 0.0
                ? Math.clamp(acceleration, -120.0, 0.0)
                : Math.clamp(acceleration, 0.0, 120.0);
        double force = mass * acceleration;
        return Double.isFinite(force) ? force : 0.0;
    }

    /**
     * v + omega × (p − centre); null or ground bodies have zero velocity.
     */
    public static Vector3d pointVelocity(PhysicsBodyView body, Vector3dc worldPoint) {
        if (body == null || body.bodyId().isGround()) {
            return new Vector3d();
        }
        return new Vector3d(body.omega())
                .cross(new Vector3d(worldPoint).sub(body.positionWorld()))
                .add(body.velocity());
    }
}
