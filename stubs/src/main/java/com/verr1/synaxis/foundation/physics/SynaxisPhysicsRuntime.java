// Stand-in for Synaxis's physics runtime behind com.verr1.synaxis.foundation.physics.SynaxisPhysics.runtime(): written from control_engineering's calls.
package com.verr1.synaxis.foundation.physics;

import com.verr1.synaxis.foundation.physics.constraint.ConstraintAccess;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintExecutionMode;
import com.verr1.synaxis.foundation.physics.event.PhysicsBodyLifecycleListener;
import com.verr1.synaxis.foundation.physics.event.PhysicsSubstepPhase;
import com.verr1.synaxis.foundation.physics.sable.SableSubstepConstraintAccess;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import org.joml.Matrix3d;
import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * Keeps the bodies and their submitted controls. {@link #step} ticks every control of every body
 * in a level, then integrates: forces change velocity, velocity changes pose.
 */
public final class SynaxisPhysicsRuntime implements PhysicsWritePort {
    private final AtomicLong nextId = new AtomicLong(1L);
    private final Map<BodyId, Body> bodies = new LinkedHashMap<>();

    /** Host: makes a body from model-space blocks of equal mass, placed so its center of mass sits at positionWorld. */
    public BodyId createBody(ServerLevel level, Collection<BlockPos> blocks, double mass,
                             Vector3dc positionWorld, Quaterniondc orientation) {
        if (blocks.isEmpty() || !(mass > 0.0) || !Double.isFinite(mass)) {
            throw new IllegalArgumentException("A body needs blocks and a positive mass");
        }
        SynaxisPhysics.rememberLevel(level);
        BodyId id = new BodyId(level.dimension(), nextId.getAndIncrement());
        Body body = new Body(id, blocks, mass, positionWorld, orientation);
        synchronized (this) {
            bodies.put(id, body);
        }
        SynaxisPhysics.bodyLifecycleEvents().fire(
                new PhysicsBodyLifecycleListener.Event(level, id, PhysicsBodyLifecycleListener.Kind.CREATED));
        SynaxisPhysics.constraints().refresh(level.dimension());
        return id;
    }

    /** Host: removes a body with its controls, attachments and no-contact pairs. */
    public boolean removeBody(BodyId id) {
        Body removed;
        synchronized (this) {
            removed = bodies.remove(id);
        }
        if (removed == null) {
            return false;
        }
        SynaxisPhysics.attachments().clear(id);
        SynaxisPhysics.noContacts().clear(id);
        SynaxisPhysics.constraints().refresh(id.dimension());
        ServerLevel level = SynaxisPhysics.knownLevel(id.dimension());
        SynaxisPhysics.bodyLifecycleEvents().fire(
                new PhysicsBodyLifecycleListener.Event(level, id, PhysicsBodyLifecycleListener.Kind.REMOVED));
        return true;
    }

    /** Host: one physics step of the given length for every body of this level. */
    public void step(ServerLevel level, double timeStep) {
        SynaxisPhysics.rememberLevel(level);
        ResourceKey<Level> dimension = level.dimension();
        SynaxisPhysics.constraints().drainPending(level, Integer.MAX_VALUE);
        SynaxisPhysics.substepEvents().fire(dimension, PhysicsSubstepPhase.PRE, timeStep);
        ConstraintAccess constraints = new SableSubstepConstraintAccess(
                SynaxisPhysics.constraints(), level, ConstraintExecutionMode.IMMEDIATE_SUBSTEP);
        List<Body> live;
        synchronized (this) {
            live = bodies.values().stream().filter(body -> body.id.dimension().equals(dimension)).toList();
        }
        for (Body body : live) {
            List<PhysicsControl> controls;
            synchronized (this) {
                controls = new ArrayList<>(body.controls.values());
            }
            if (controls.isEmpty()) {
                continue;
            }
            Context context = new Context(body, timeStep, constraints);
            for (PhysicsControl control : controls) {
                control.tick(context);
            }
        }
        synchronized (this) {
            for (Body body : live) {
                body.integrate(timeStep);
            }
        }
        SynaxisPhysics.substepEvents().fire(dimension, PhysicsSubstepPhase.POST, timeStep);
    }

    @Override
    public synchronized void submitControl(BodyId body, Object owner, PhysicsControl control) {
        Body target = bodies.get(body);
        if (target == null) {
            throw new IllegalArgumentException("No live body " + body);
        }
        target.controls.put(owner, control);
    }

    @Override
    public synchronized void removeControl(BodyId body, Object owner) {
        Body target = bodies.get(body);
        if (target != null) {
            target.controls.remove(owner);
        }
    }

    /** Host and tests: the controls currently kept for a body, by owner. */
    public synchronized Map<Object, PhysicsControl> controls(BodyId body) {
        Body target = bodies.get(body);
        return target == null ? Map.of() : Map.copyOf(target.controls);
    }

    public synchronized Optional<PhysicsBodyView> read(BodyId body) {
        Body target = bodies.get(body);
        return target == null ? Optional.empty() : Optional.of(target.snapshot());
    }

    /** Bodies here never sleep, so there is nothing to wake. */
    void wakeUp(BodyId body) {
    }

    synchronized Optional<BodyId> bodyAt(ResourceKey<Level> dimension, BlockPos pos) {
        for (Body body : bodies.values()) {
            if (body.id.dimension().equals(dimension) && body.blocks.contains(pos)) {
                return Optional.of(body.id);
            }
        }
        return Optional.empty();
    }

    synchronized Set<BodyId> liveBodies(ResourceKey<Level> dimension) {
        Set<BodyId> result = new LinkedHashSet<>();
        for (BodyId id : bodies.keySet()) {
            if (id.dimension().equals(dimension)) {
                result.add(id);
            }
        }
        return result;
    }

    synchronized boolean isLive(BodyId body) {
        return bodies.containsKey(body);
    }

    /** The pose before the last step. */
    public synchronized Optional<PhysicsSnapshot> previous(BodyId body) {
        Body target = bodies.get(body);
        return target == null ? Optional.empty() : Optional.of(target.previousSnapshot());
    }

    private final class Context implements PhysicsStepContext {
        private final Body self;
        private final double timeStep;
        private final ConstraintAccess constraints;

        private Context(Body self, double timeStep, ConstraintAccess constraints) {
            this.self = self;
            this.timeStep = timeStep;
            this.constraints = constraints;
        }

        @Override
        public PhysicsBodyView self() {
            synchronized (SynaxisPhysicsRuntime.this) {
                return self.snapshot();
            }
        }

        @Override
        public Optional<PhysicsBodyView> lookup(BodyId body) {
            return read(body);
        }

        @Override
        public PhysicsForceSink forces() {
            return self;
        }

        @Override
        public Optional<PhysicsForceSink> forces(BodyId body) {
            synchronized (SynaxisPhysicsRuntime.this) {
                return Optional.ofNullable(bodies.get(body));
            }
        }

        @Override
        public PhysicsPoseSink pose() {
            return self;
        }

        @Override
        public Optional<PhysicsPoseSink> pose(BodyId body) {
            synchronized (SynaxisPhysicsRuntime.this) {
                return Optional.ofNullable(bodies.get(body));
            }
        }

        @Override
        public double timeStep() {
            return timeStep;
        }

        @Override
        public ConstraintAccess constraintAccess() {
            return constraints;
        }
    }

    private final class Body implements PhysicsForceSink, PhysicsPoseSink {
        private final BodyId id;
        private final Set<BlockPos> blocks = new LinkedHashSet<>();
        private final double mass;
        private final Vector3d centerOfMass = new Vector3d();
        /** Inertia tensor in body space, unit cubes of equal mass. */
        private final Matrix3d inertia = new Matrix3d().zero();
        private final Vector3d position = new Vector3d();
        private final Quaterniond orientation = new Quaterniond();
        private final Vector3d velocity = new Vector3d();
        private final Vector3d omega = new Vector3d();
        private final Vector3d force = new Vector3d();
        private final Vector3d torque = new Vector3d();
        private final Vector3d lastForce = new Vector3d();
        private final Vector3d lastTorque = new Vector3d();
        private PhysicsSnapshot previous;
        private final Map<Object, PhysicsControl> controls = new LinkedHashMap<>();

        private Body(BodyId id, Collection<BlockPos> blocks, double mass, Vector3dc position, Quaterniondc orientation) {
            this.id = id;
            blocks.forEach(pos -> this.blocks.add(pos.immutable()));
            this.mass = mass;
            for (BlockPos pos : this.blocks) {
                centerOfMass.add(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
            }
            centerOfMass.div(this.blocks.size());
            double each = mass / this.blocks.size();
            for (BlockPos pos : this.blocks) {
                double x = pos.getX() + 0.5 - centerOfMass.x;
                double y = pos.getY() + 0.5 - centerOfMass.y;
                double z = pos.getZ() + 0.5 - centerOfMass.z;
                inertia.m00 += each * (y * y + z * z + 1.0 / 6.0);
                inertia.m11 += each * (x * x + z * z + 1.0 / 6.0);
                inertia.m22 += each * (x * x + y * y + 1.0 / 6.0);
                inertia.m01 -= each * x * y;
                inertia.m02 -= each * x * z;
                inertia.m12 -= each * y * z;
            }
            inertia.m10 = inertia.m01;
            inertia.m20 = inertia.m02;
            inertia.m21 = inertia.m12;
            this.position.set(position);
            this.orientation.set(orientation).normalize();
            previous = snapshot();
        }

        @Override
        public synchronized void applyWorldForceAtLocalPoint(Vector3dc worldForce, Vector3dc localPoint) {
            Vector3d arm = orientation.transform(new Vector3d(localPoint));
            force.add(worldForce);
            torque.add(arm.cross(worldForce));
        }

        @Override
        public synchronized void applyWorldForce(Vector3dc worldForce) {
            force.add(worldForce);
        }

        @Override
        public synchronized void applyWorldTorque(Vector3dc worldTorque) {
            torque.add(worldTorque);
        }

        @Override
        public void wakeUp() {
            // Bodies here never sleep.
        }

        private synchronized void integrate(double dt) {
            previous = snapshot();
            lastForce.set(force);
            lastTorque.set(torque);
            if (dt > 0.0 && Double.isFinite(dt)) {
                velocity.fma(dt / mass, force);
                Matrix3d rotation = new Matrix3d().set(orientation);
                Matrix3d worldInverseInertia = new Matrix3d(rotation).mul(new Matrix3d(inertia).invert())
                        .mul(new Matrix3d(rotation).transpose());
                omega.add(worldInverseInertia.transform(new Vector3d(torque)).mul(dt));
                position.fma(dt, velocity);
                double angle = omega.length() * dt;
                if (angle > 0.0) {
                    Vector3d axis = new Vector3d(omega).normalize();
                    orientation.premul(new Quaterniond().fromAxisAngleRad(axis.x, axis.y, axis.z, angle)).normalize();
                }
            }
            force.zero();
            torque.zero();
        }

        private PhysicsSnapshot snapshot() {
            return new PhysicsSnapshot(id, false, mass, centerOfMass, position, orientation, velocity, omega,
                    lastForce, lastTorque);
        }

        private PhysicsSnapshot previousSnapshot() {
            return previous;
        }
    }
}
