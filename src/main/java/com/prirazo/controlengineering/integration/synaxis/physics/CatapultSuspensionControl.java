/*
 * Each tick this control pushes an aircraft wheel body and a launcher anchor apart with a
 * spring-damper force along the wheel's suspension axis, and keeps the constraint's LINEAR_Y
 * limits matched to the wheel's tilt against the launcher. If the launcher is ground, the anchor
 * is a fixed world point and no reaction force is applied. Each tick it passes the gates, measures
 * compression and its rate, then splits the support weight by the aircraft bodies' mass before
 * applying equal and opposite forces. Every public method is synchronized, so a publishSupport
 * call never lands halfway through a tick. The simulating predicate is told true just before
 * forces are applied, and false when a gate or validity check fails earlier.
 */
package com.prirazo.controlengineering.integration.synaxis.physics;

import com.prirazo.controlengineering.integration.gearwork.synaxis.physics.GearworkSuspensionMount;
import com.prirazo.controlengineering.integration.gearwork.synaxis.physics.GearworkSuspensionParameters;
import com.verr1.synaxis.foundation.physics.BodyId;
import com.verr1.synaxis.foundation.physics.PhysicsBodyView;
import com.verr1.synaxis.foundation.physics.PhysicsControl;
import com.verr1.synaxis.foundation.physics.PhysicsForceSink;
import com.verr1.synaxis.foundation.physics.PhysicsStepContext;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintAxis;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintConfiguration;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintKey;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintUpdateResult;

import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.DoubleConsumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.joml.Vector3d;

public final class CatapultSuspensionControl implements PhysicsControl {
    /**
     * Tolerance for comparing the current and desired LINEAR_Y limits; differences within it leave
     * the constraint unchanged instead of rewriting it every tick.
     */
    private static final double LIMIT_EPSILON = 1.0E-6;
    private final GearworkSuspensionMount mount;
    private final ConstraintKey key;
    private final BodyId launcher;
    private final Vector3d launcherAnchorModel;
    private final DoubleConsumer compressionOutput;
    private final BooleanSupplier captureActive;
    private final Predicate<Boolean> simulating;
    /**
     * May be null, in which case the fixed launcherAnchorModel is used with zero relative anchor
     * velocity.
     */
    private final Supplier<CatapultLaunchControl.Snapshot> launcherMotion;
    /**
     * Replaced together with totalSupportWeight by publishSupport, so the mass share always uses a
     * matching set and total.
     */
    private Set<BodyId> aircraft;
    private double totalSupportWeight;
    private boolean enabled = true;

    public CatapultSuspensionControl(GearworkSuspensionMount mount, ConstraintKey key, BodyId launcher, Vector3d launcherAnchorModel, Set<BodyId> aircraft, double totalSupportWeight, DoubleConsumer compressionOutput) {
        // Defaults: capture always counts as active, every simulating report is accepted, and
        // there is no launcher motion supplier.
        this(mount, key, launcher, launcherAnchorModel, aircraft, totalSupportWeight, compressionOutput, () -> true, ignored -> true);
    }

    public CatapultSuspensionControl(GearworkSuspensionMount mount, ConstraintKey key, BodyId launcher, Vector3d launcherAnchorModel, Set<BodyId> aircraft, double totalSupportWeight, DoubleConsumer compressionOutput, BooleanSupplier captureActive, Predicate<Boolean> simulating) {
        this(mount, key, launcher, launcherAnchorModel, aircraft, totalSupportWeight, compressionOutput, captureActive, simulating, null);
    }

    public CatapultSuspensionControl(GearworkSuspensionMount mount, ConstraintKey key, BodyId launcher, Vector3d launcherAnchorModel, Set<BodyId> aircraft, double totalSupportWeight, DoubleConsumer compressionOutput, BooleanSupplier captureActive, Predicate<Boolean> simulating, Supplier<CatapultLaunchControl.Snapshot> launcherMotion) {
        this.mount = mount;
        this.key = key;
        this.launcher = launcher;
        // Copied so later changes to the caller's vector or set cannot reach this control.
        this.launcherAnchorModel = new Vector3d(launcherAnchorModel);
        this.aircraft = Set.copyOf(aircraft);
        this.totalSupportWeight = totalSupportWeight;
        this.compressionOutput = compressionOutput;
        this.captureActive = captureActive;
        this.simulating = simulating;
        this.launcherMotion = launcherMotion;
    }

    public synchronized void publishSupport(Set<BodyId> bodies, double totalWeight) { this.aircraft = Set.copyOf(bodies); this.totalSupportWeight = totalWeight; }

    /**
     * Reports not simulating at once; resume sets enabled back only while capture is still active.
     */
    public synchronized void disable() { this.enabled = false; simulating.test(false); }

    public synchronized void resume() { if (captureActive.getAsBoolean()) this.enabled = true; }

    @Override
    public synchronized void tick(PhysicsStepContext context) {
        // Gates checked before any geometry: disabled, capture inactive or constraint inactive all
        // end the tick as not simulating.
        if (!this.enabled || !captureActive.getAsBoolean() || !context.constraintAccess().isActive(key)) { simulating.test(false); return; }
        PhysicsBodyView body = context.self();
        // The control must be ticking on the mount's own wheel body and that body must be present.
        if (!mount.bodyId().equals(body.bodyId()) || body.isEmpty()) { suspend(); return; }
        // For a ground launcher, platform and platformForces stay null and the anchor is taken as
        // a world position.
        PhysicsBodyView platform = launcher.isGround() ? null : context.lookup(launcher).orElse(null);
        if (!launcher.isGround() && (platform == null || platform.isEmpty())) { suspend(); return; }
        PhysicsForceSink platformForces = launcher.isGround() ? null : context.forces(launcher).orElse(null);
        if (!launcher.isGround() && platformForces == null) { suspend(); return; }
        CatapultLaunchControl.Snapshot motion = launcherMotion == null ? null : launcherMotion.get();
        Vector3d anchor = motion == null ? new Vector3d(launcherAnchorModel) : motion.anchorModel();
        Vector3d relativeVelocity = motion == null ? new Vector3d() : motion.velocityModel();
        // Turns the launcher-model velocity into world space; with a ground launcher it is used as
        // given.
        if (platform != null) platform.modelToWorld().transformDirection(relativeVelocity);

        Vector3d pointA = body.modelToWorldPosition(mount.uncompressedAxleModel());
        Vector3d pointB = platform == null ? new Vector3d(anchor) : platform.modelToWorldPosition(anchor);
        // World-space up is the negated suspension axis.
        Vector3d up = body.bodyToWorldDirection(mount.suspensionAxisBody()).negate();
        if (!pointA.isFinite() || !pointB.isFinite() || !up.isFinite() || up.lengthSquared() < 1.0E-12) { suspend(); return; }
        up.normalize();
        Vector3d separation = new Vector3d(pointB).sub(pointA);
        // Compression is the separation from uncompressed axle to anchor projected on up, e.g.
        // axle at y=0, anchor at y=0.1, up=(0,1,0) gives 0.1.
        double compression = separation.dot(up);
        // Rate of change of compression: the anchor-minus-axle point velocity projected on up,
        // plus separation·(omega×up) for the turning of the up axis itself.
        double speed = CatapultSuspensionMath.pointVelocity(platform, pointB).add(relativeVelocity).sub(CatapultSuspensionMath.pointVelocity(body, pointA)).dot(up) + separation.dot(new Vector3d(body.omega()).cross(up));
        if (!Double.isFinite(compression) || !Double.isFinite(speed)) { suspend(); return; }
        GearworkSuspensionParameters parameters = mount.parameters();
        // The launcher's local +Y in world (world +Y for ground); its dot with up is the tilt fed
        // to the limit geometry.
        Vector3d platformUp = platform == null ? new Vector3d(0.0, 1.0, 0.0) : platform.bodyToWorldDirection(new Vector3d(0.0, 1.0, 0.0));
        if (!platformUp.isFinite() || platformUp.lengthSquared() < 1.0E-12) { suspend(); return; }
        platformUp.normalize();
        ConstraintConfiguration.AxisLimit desired = CatapultHingeGeometry.suspensionLimits(parameters.restTravel(), up.dot(platformUp)).genericLimits().get(ConstraintAxis.LINEAR_Y);
        ConstraintConfiguration configuration = context.constraintAccess().configuration(key).orElse(ConstraintConfiguration.EMPTY);
        ConstraintConfiguration.AxisLimit previous = configuration.genericLimits().get(ConstraintAxis.LINEAR_Y);
        // The constraint is reconfigured only when no LINEAR_Y limit exists or a bound moved
        // beyond LIMIT_EPSILON; a rejected update suspends.
        if (previous == null || Math.abs(previous.min() - desired.min()) > LIMIT_EPSILON || Math.abs(previous.max() - desired.max()) > LIMIT_EPSILON) {
            ConstraintUpdateResult result = context.constraintAccess().configure(key, configuration.withGenericLimit(ConstraintAxis.LINEAR_Y, desired.min(), desired.max()));
            if (!CatapultConstraintSlot.accepted(result)) { suspend(); return; }
        }
        // totalSupportWeight is a divisor below, so it must be positive and finite.
        if (totalSupportWeight <= 0.0 || !Double.isFinite(totalSupportWeight)) { suspend(); return; }
        double mass = 0.0;
        for (BodyId member : aircraft) {
            // The ticking body's own view is reused rather than looked up again; any missing or
            // invalid member suspends.
            PhysicsBodyView view = member.equals(body.bodyId()) ? body : context.lookup(member).orElse(null);
            if (view == null || view.isEmpty() || !Double.isFinite(view.mass()) || view.mass() < 0.0) { suspend(); return; }
            mass += view.mass();
        }
        // The share is the aircraft mass scaled by this wheel's fraction of support weight, e.g.
        // mass 2000, supportWeight 1, total 4 gives 500. It is then passed as the mass in the
        // force formulas.
        double share = mass * parameters.supportWeight() / totalSupportWeight;
        if (mass <= 0.0 || !Double.isFinite(share) || share < 0.0) { suspend(); return; }
        // A rejected simulating report skips output and forces for this tick.
        if (!simulating.test(true)) return;
        // The published compression is clamped to 0 through restTravel.
        compressionOutput.accept(CatapultSuspensionMath.clampCompression(compression, parameters.restTravel()));
        double magnitude = CatapultSuspensionMath.supportForce(share, parameters.restTravel(), parameters.targetCompressionRatio(), parameters.dampingRatio(), compression, speed)
                + CatapultSuspensionMath.travelStopForce(share, parameters.restTravel(), compression, speed);
        if (!Double.isFinite(magnitude) || magnitude == 0.0) return;
        // up is scaled in place here because it is not needed again.
        Vector3d force = up.mul(magnitude);
        // Both arms place the force at the anchor point, in the wheel's body frame and in the
        // platform's body frame respectively.
        Vector3d armA = body.worldToBodyPosition(pointB);
        Vector3d armB = platform == null ? null : platform.modelToBodyPosition(anchor);
        if (!force.isFinite() || !armA.isFinite() || (armB != null && !armB.isFinite())) return;
        context.forces().applyWorldForceAtLocalPoint(force, armA);
        // The platform gets a negated copy, so the wheel's force vector is not altered.
        if (platformForces != null) platformForces.applyWorldForceAtLocalPoint(new Vector3d(force).negate(), armB);
    }

    /**
     * Only reports not simulating; enabled is untouched, so the next tick tries again.
     */
    private void suspend() { simulating.test(false); }
}
