/*
 * Drives one wheel body of an aircraft group along a launcher guide constraint. The constructor
 * validates the bodies and frame and publishes a first snapshot. `start` arms a launch profile,
 * and the physics engine then calls `tick` on every step with the wheel as self. Each tick
 * validates the guide and measures the axle's distance and speed along the launcher's forward
 * axis. Before the launch it only reports whether the latch holds; once running it removes the
 * latch, drives the wheel toward the `CatapultLaunchMath` reference, and removes the guide at the
 * release distance. All state is shared through synchronized methods and exposed only as immutable
 * `Snapshot` copies.
 */
package com.prirazo.controlengineering.integration.synaxis.physics;

import com.verr1.synaxis.foundation.physics.BodyId;
import com.verr1.synaxis.foundation.physics.PhysicsBodyView;
import com.verr1.synaxis.foundation.physics.PhysicsControl;
import com.verr1.synaxis.foundation.physics.PhysicsForceSink;
import com.verr1.synaxis.foundation.physics.PhysicsPoseSink;
import com.verr1.synaxis.foundation.physics.PhysicsStepContext;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintAccess;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintAxis;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintKey;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintUpdateResult;
import com.verr1.synaxis.foundation.physics.constraint.spec.ConstraintSpec;
import com.verr1.synaxis.foundation.physics.constraint.spec.GenericConstraintSpec;

import java.util.Objects;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * Reference-tracking launch controller for one wheel body running along a launcher guide constraint.
 * <p>
 * Before the launch, a latch constraint locking the linear Z axis holds the wheel to the launcher.
 * Once started, the latch is removed (failing if that does not succeed within a bounded wait), and a
 * force along the launcher's forward axis drives the wheel to follow a smooth distance/speed reference.
 * An equal and opposite reaction is applied to the launcher body when it is not the ground. When the
 * release distance is reached the guide constraint is removed and the controller disables itself.
 */
public final class CatapultLaunchControl implements PhysicsControl {
    /**
     * Total of accumulated time steps allowed for the latch removal to take effect, in the same
     * units as `context.timeStep()`; at 1/60 per step this is 120 ticks.
     */
    private static final double LATCH_RELEASE_TIMEOUT = 2.0d;

    private final ConstraintKey key;
    private final ConstraintKey latchKey;
    private final BodyId wheelBody;
    private final BodyId launcherBody;
    /**
     * Anchor point and forward axis in launcher model space; when the launcher is the ground they
     * are used directly as world coordinates.
     */
    private final Vector3d baseAnchor;
    private final Vector3d forward;
    private final BooleanSupplier captureActive;
    /**
     * Optional source of the axle point in wheel model space; when null, the guide's `anchorB` is
     * used instead.
     */
    private final Supplier<Vector3d> visualAxleModel;
    /**
     * Immutable copy whose masses are summed each running tick; it is replaced as a whole, never
     * edited.
     */
    private Set<BodyId> aircraft;
    private boolean enabled = true;
    /**
     * Once set, this stays true, so a controller launches at most once, even after `disable`.
     */
    private boolean started;
    private boolean running;
    private boolean completed;
    /**
     * Sticky: nothing clears it, so every later `tick` and `start` returns early.
     */
    private boolean failed;
    private boolean latchReleased;
    private boolean connectionReady;
    private double releaseDistance;
    private double terminalSpeed;
    private double peakAcceleration;
    /**
     * Reference time along the profile, committed only after a force has been applied; `disable`
     * resets it.
     */
    private double elapsed;
    private double latchWait;
    /**
     * Axle point from the previous measured tick, used to difference the axle's motion within the
     * wheel body.
     */
    private Vector3d previousAxleModel;
    /**
     * Replaced on every publish and never mutated, so readers always see one consistent state.
     */
    private Snapshot snapshot;

    public CatapultLaunchControl(
        ConstraintKey key,
        ConstraintKey latchKey,
        BodyId wheelBody,
        BodyId launcherBody,
        Vector3dc baseAnchorModel,
        Vector3dc forwardModel,
        Set<BodyId> aircraft,
        BooleanSupplier captureActive
    ) {
        this(key, latchKey, wheelBody, launcherBody, baseAnchorModel, forwardModel, aircraft, captureActive, null);
    }

    public CatapultLaunchControl(
        ConstraintKey key,
        ConstraintKey latchKey,
        BodyId wheelBody,
        BodyId launcherBody,
        Vector3dc baseAnchorModel,
        Vector3dc forwardModel,
        Set<BodyId> aircraft,
        BooleanSupplier captureActive,
        Supplier<Vector3d> visualAxleModel
    ) {
        this.key = Objects.requireNonNull(key, "key");
        this.latchKey = Objects.requireNonNull(latchKey, "latchKey");
        // With equal keys, the latch checks would inspect and remove the guide itself.
        if (key.equals(latchKey)) throw new IllegalArgumentException("Guide and latch need distinct keys");
        this.wheelBody = Objects.requireNonNull(wheelBody, "wheelBody");
        this.launcherBody = Objects.requireNonNull(launcherBody, "launcherBody");
        this.baseAnchor = new Vector3d(Objects.requireNonNull(baseAnchorModel, "baseAnchorModel"));
        this.forward = new Vector3d(Objects.requireNonNull(forwardModel, "forwardModel"));
        // A wheel equal to the launcher would receive both the force and its reaction. A near-zero
        // forward vector cannot be normalized.
        if (wheelBody.equals(launcherBody) || wheelBody.isGround()
            || !baseAnchor.isFinite() || !forward.isFinite() || forward.lengthSquared() < 1.0e-12d) {
            throw new IllegalArgumentException("Invalid launcher frame or bodies");
        }
        forward.normalize();
        // Must follow the `wheelBody` and `launcherBody` assignments, because the group check
        // reads both fields.
        publishAircraft(aircraft);
        this.captureActive = Objects.requireNonNull(captureActive, "captureActive");
        this.visualAxleModel = visualAxleModel;
        // Ensures `snapshot` is never null; `start` and `fail` read from it.
        publish(0d, 0d);
    }

    public synchronized void publishAircraft(Set<BodyId> bodies) {
        // The copy detaches the group from later changes to the caller's set; `Set.copyOf` throws
        // on a null set or null elements.
        Set<BodyId> next = Set.copyOf(bodies);
        // The group must contain the wheel, must exclude the launcher, and all members must be
        // non-ground bodies in the wheel's dimension.
        if (!next.contains(wheelBody) || next.contains(launcherBody) || next.stream().anyMatch(body ->
            body.isGround() || !body.dimension().equals(wheelBody.dimension()))) {
            throw new IllegalArgumentException("Invalid independent aircraft group");
        }
        aircraft = next;
    }

    /**
     * Returns false and leaves all state unchanged when any check rejects the request.
     */
    public synchronized boolean start(double distance, double speed) {
        if (!enabled || started || failed || completed || !captureActive.getAsBoolean()
            || !Double.isFinite(distance) || distance <= 0d || !Double.isFinite(speed) || speed <= 0d) {
            return false;
        }
        // These match `CatapultLaunchMath`'s duration and its peak acceleration 3v²/d·u(1−u) at u
        // = 0.5. For example, distance 50 and speed 70 give a duration of about 1.43 and a peak of
        // 0.75·70/50·70 = 73.5.
        double duration = 2d * distance / speed;
        double peak = 0.75d * speed / distance * speed;
        // Extreme inputs, such as a huge speed over a tiny distance, can overflow to infinity and
        // are rejected here.
        if (!Double.isFinite(duration) || duration <= 0d || !Double.isFinite(peak)
            || !Double.isFinite(peak + CatapultForceMath.BASE_ACCELERATION_LIMIT)) {
            return false;
        }
        releaseDistance = distance;
        terminalSpeed = speed;
        peakAcceleration = peak;
        started = true;
        running = true;
        // Republishes the last measured distance and speed with `running` now true.
        publish(snapshot.distance(), snapshot.speed());
        return true;
    }

    public synchronized Snapshot snapshot() {
        return snapshot;
    }

    public synchronized boolean latchReleased() {
        return latchReleased;
    }

    /**
     * True while enabled and not failed, when the last tick found the latch active before the launch,
     * or the latch released and the guide still driving during the launch.
     */
    public synchronized boolean connectionReady() {
        return enabled && !failed && connectionReady;
    }

    public synchronized void disable() {
        enabled = false;
        running = false;
        connectionReady = false;
        // `failed` and `completed` are left as they are, and `started` stays set.
        elapsed = 0d;
        publish(0d, 0d);
    }

    /**
     * Runs the given removal and disables the controller if it was accepted or the constraint was
     * already gone.
     */
    public synchronized ConstraintUpdateResult release(Supplier<ConstraintUpdateResult> removal) {
        var result = Objects.requireNonNull(removal, "removal").get();
        // NOT_FOUND also counts as removed, because the guide is gone either way.
        if (CatapultConstraintSlot.accepted(result) || result == ConstraintUpdateResult.NOT_FOUND) disable();
        return result;
    }

    @Override
    public synchronized void tick(PhysicsStepContext context) {
        // Cleared first so that only a tick passing every check can report a ready connection.
        connectionReady = false;
        if (!enabled || failed || !captureActive.getAsBoolean() || !wheelBody.equals(context.self().bodyId())) return;
        ConstraintAccess constraints = context.constraintAccess();
        // An inactive guide is waited on, not treated as a failure.
        if (!constraints.isActive(key)) return;
        // The guide must run from the launcher (A) to the wheel (B) and leave linear Z free. Its
        // frame-A Z axis must lie within about 0.08° of `forward`, since cos θ ≥ 0.999999.
        if (!(constraints.spec(key).orElse(null) instanceof GenericConstraintSpec guide)
            || !guide.bodyA().equals(launcherBody) || !guide.bodyB().equals(wheelBody)
            || guide.lockedAxes().contains(ConstraintAxis.LINEAR_Z)
            || guide.frameA().transform(new Vector3d(0, 0, 1)).dot(forward) < 0.999999d) {
            fail();
            return;
        }

        double dt = context.timeStep();
        // A bad time step skips the tick without failing.
        if (!Double.isFinite(dt) || dt <= 0d) return;
        PhysicsBodyView wheel = context.self();
        // A ground launcher has no body view, so world coordinates come straight from the fields.
        PhysicsBodyView platform = launcherBody.isGround() ? null : context.lookup(launcherBody).orElse(null);
        if (wheel.isEmpty() || (!launcherBody.isGround() && (platform == null || platform.isEmpty()))) {
            fail();
            return;
        }

        Vector3d axleModel = visualAxleModel == null ? new Vector3d(guide.anchorB()) : visualAxleModel.get();
        if (axleModel == null || !axleModel.isFinite()) { fail(); return; }
        Vector3d wheelPoint = wheel.modelToWorldPosition(axleModel);
        Vector3d launcherPoint = platform == null ? new Vector3d(baseAnchor) : platform.modelToWorldPosition(baseAnchor);
        Vector3d worldForward = platform == null ? new Vector3d(forward) : platform.bodyToWorldDirection(forward);
        if (!wheelPoint.isFinite() || !launcherPoint.isFinite() || !worldForward.isFinite()
            || worldForward.lengthSquared() < 1.0e-12d) {
            fail();
            return;
        }
        worldForward.normalize();
        // Signed distance of the axle point from the anchor, measured along the world forward
        // axis.
        double actualDistance = new Vector3d(wheelPoint).sub(launcherPoint).dot(worldForward);
        Vector3d actualVelocity = CatapultSuspensionMath.pointVelocity(wheel, wheelPoint);
        Vector3d launcherVelocity = CatapultSuspensionMath.pointVelocity(platform, wheelPoint);
        // Rigid-body relative speed, taken before `actualVelocity` is modified in place below.
        double actualSpeed = new Vector3d(actualVelocity).sub(launcherVelocity).dot(worldForward);
        if (previousAxleModel != null) {
            // Include the motion of the axle point within the wheel body since the previous tick.
            Vector3d attachmentVelocity = new Vector3d(axleModel).sub(previousAxleModel).div(dt);
            actualVelocity.add(wheel.bodyToWorldDirection(attachmentVelocity));
        }
        // On the first tick there is no previous point, so no attachment term is added.
        previousAxleModel = new Vector3d(axleModel);
        // Mutates `actualVelocity`. For example, an axle that shifts 0.01 in a step of 0.05 adds
        // 0.2 to the carriage speed but not to `actualSpeed`.
        double carriageSpeed = actualVelocity.sub(launcherVelocity).dot(worldForward);
        if (!Double.isFinite(actualDistance) || !Double.isFinite(actualSpeed) || !Double.isFinite(carriageSpeed)) {
            fail();
            return;
        }
        // Published before the latch checks, so the measurement is visible even when the tick then
        // waits or fails.
        publish(actualDistance, actualSpeed, carriageSpeed);

        // A present latch must be the expected launcher-to-wheel lock on the linear Z axis only.
        ConstraintSpec latch = constraints.spec(latchKey).orElse(null);
        if (latch != null && (!(latch instanceof GenericConstraintSpec temporaryLatch)
            || !temporaryLatch.bodyA().equals(launcherBody)
            || !temporaryLatch.bodyB().equals(wheelBody)
            || !temporaryLatch.lockedAxes().equals(Set.of(ConstraintAxis.LINEAR_Z)))) {
            fail();
            return;
        }
        // Before `start`, readiness reflects only whether the latch is active, and a missing latch
        // fails the controller.
        if (!running) {
            connectionReady = constraints.isActive(latchKey);
            if (constraints.spec(latchKey).isEmpty()) fail();
            return;
        }

        // Removal is retried each tick until the latch spec is gone or `latchWait` reaches the
        // timeout.
        if (!latchReleased) {
            latchWait += dt;
            ConstraintUpdateResult removed = constraints.remove(latchKey);
            if (removalAccepted(removed) && constraints.spec(latchKey).isEmpty()) latchReleased = true;
            if (!latchReleased) {
                if (!Double.isFinite(latchWait) || latchWait >= LATCH_RELEASE_TIMEOUT) fail();
                return;
            }
        }
        // A latch that reappears after its release fails the launch.
        if (constraints.spec(latchKey).isPresent()) { fail(); return; }
        connectionReady = true;
        // On a successful guide removal, the launch completes. If removal did not take, the drive
        // continues while the guide is still active and stops for this tick otherwise.
        if (actualDistance >= releaseDistance) {
            ConstraintUpdateResult removed = constraints.remove(key);
            if (removalAccepted(removed) && constraints.spec(key).isEmpty()) {
                completed = true;
                disable();
                return;
            }
            if (!constraints.isActive(key)) return;
        }

        PhysicsForceSink reaction = launcherBody.isGround() ? null : context.forces(launcherBody).orElse(null);
        if (!launcherBody.isGround() && reaction == null) { fail(); return; }
        double mass = 0d;
        // Total mass of the group, wheel included; a missing, empty, negative or non-finite member
        // fails the launch.
        for (BodyId member : aircraft) {
            PhysicsBodyView view = member.equals(wheelBody) ? wheel : context.lookup(member).orElse(null);
            if (view == null || view.isEmpty() || !Double.isFinite(view.mass()) || view.mass() < 0d) {
                fail();
                return;
            }
            mass += view.mass();
        }

        try {
            // Advanced tentatively and committed at the end, so a failing tick does not move the
            // reference forward.
            double nextElapsed = elapsed + dt;
            // `sample` throws IllegalArgumentException on invalid inputs, which the catch below
            // turns into `fail()`.
            var reference = CatapultLaunchMath.sample(nextElapsed, releaseDistance, terminalSpeed);
            // Past the end of the profile, never track a distance behind the carriage's actual position.
            double trackingDistance = reference.terminalReached()
                ? Math.max(reference.distance(), actualDistance) : reference.distance();
            // The controller feeds the rigid-body `actualSpeed` here, not `carriageSpeed`, and
            // only `force()` of the result is used.
            var drive = CatapultForceMath.command(
                mass, trackingDistance, reference.speed(), reference.acceleration(),
                actualDistance, actualSpeed, peakAcceleration);
            Vector3d forcePoint = wheelPoint;
            Vector3d armWheel = wheel.worldToBodyPosition(forcePoint);
            // The same world point is expressed in each body's frame, so the force and its
            // reaction act at one place.
            Vector3d armPlatform = platform == null ? null : platform.worldToBodyPosition(forcePoint);
            Vector3d force = new Vector3d(worldForward).mul(drive.force());
            if (!forcePoint.isFinite() || !armWheel.isFinite() || !force.isFinite()
                || (armPlatform != null && !armPlatform.isFinite())) {
                fail();
                return;
            }
            context.forces().applyWorldForceAtLocalPoint(force, armWheel);
            // The equal and opposite reaction keeps the net force on the launcher–wheel pair at
            // zero.
            if (reaction != null) reaction.applyWorldForceAtLocalPoint(new Vector3d(force).negate(), armPlatform);
            elapsed = nextElapsed;
            context.pose().wakeUp();
            if (platform != null) context.pose(launcherBody).ifPresent(PhysicsPoseSink::wakeUp);
        } catch (IllegalArgumentException exception) {
            fail();
        }
    }

    /**
     * NOT_FOUND is counted as success because the constraint is absent either way.
     */
    private static boolean removalAccepted(ConstraintUpdateResult result) {
        return CatapultConstraintSlot.accepted(result) || result == ConstraintUpdateResult.NOT_FOUND;
    }

    private void fail() {
        failed = true;
        running = false;
        connectionReady = false;
        // Keeps the last anchor and distance but zeroes velocity and speed, and marks the launch
        // failed and not running.
        snapshot = new Snapshot(snapshot.anchorModel(), new Vector3d(), snapshot.distance(), 0d, false, completed, true);
    }

    private void publish(double distance, double speed) {
        publish(distance, speed, speed);
    }

    /**
     * The anchor is `baseAnchor` plus distance·`forward` in launcher model space. The velocity
     * vector uses `carriageSpeed`, while the `speed` field keeps the rigid-body value.
     */
    private void publish(double distance, double speed, double carriageSpeed) {
        snapshot = new Snapshot(
            new Vector3d(baseAnchor).fma(distance, forward),
            new Vector3d(forward).mul(carriageSpeed),
            distance, speed, running, completed, failed);
    }

    /** Launch state in launcher model space; vectors are copied on the way in and out. */
    public record Snapshot(
        Vector3d anchorModel,
        Vector3d velocityModel,
        double distance,
        double speed,
        boolean running,
        boolean completed,
        boolean failed
    ) {
        /**
         * The copies keep the record immune to later changes in the caller's vectors.
         */
        public Snapshot {
            anchorModel = new Vector3d(anchorModel);
            velocityModel = new Vector3d(velocityModel);
        }
        public Vector3d anchorModel() { return new Vector3d(anchorModel); }
        public Vector3d velocityModel() { return new Vector3d(velocityModel); }
    }
}
