/*
 * Drives contrail emission for one thrust core on each server tick. tick advances a sound-cycle
 * model of the engine, then samples the exhaust tail point in world space together with its speed
 * and starting radius, and hands them to ThrustCoreContrailService. Any failed check ends
 * emission. The emitting flag is set by a successful sample and cleared by stop, so the service's
 * stop is called once per run of samples. The position and scratch vectors are reused on every
 * call, so calls on one instance must not overlap.
 */
package com.prirazo.controlengineering.integration.synaxis.server;

import com.prirazo.controlengineering.blockentity.thrustcore.AbstractThrustCoreBlockEntity;
import com.prirazo.controlengineering.component.thrustcore.ThrustCoreFrame;
import com.prirazo.controlengineering.component.thrustcore.ThrustCoreGeometry;
import com.prirazo.controlengineering.component.thrustcore.ThrustCoreNozzleAppearance;
import com.prirazo.controlengineering.component.thrustcore.ThrustCoreNozzleGeometry;
import com.prirazo.controlengineering.component.thrustcore.ThrustCoreState;
import com.prirazo.controlengineering.component.thrustcore.sound.ThrustCoreSoundCycle;
import com.prirazo.controlengineering.integration.synaxis.device.thrustcore.ThrustCorePhysicsControl;
import com.verr1.synaxis.foundation.physics.PhysicsBodyView;
import com.verr1.synaxis.foundation.physics.PhysicsPoseTransform;

import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.joml.Vector3d;

/** Samples the exhaust tail point of a thrust core and forwards it to {@link ThrustCoreContrailService};
 *  this only owns sampling policy. */
public final class ThrustCoreContrailEmitter {
    /**
     * Minimum point speed of 0.5, kept squared so it can be compared against lengthSquared without
     * a square root.
     */
    private static final double MIN_SPEED_SQUARED = 0.5 * 0.5;
    // Outlet radii of each nozzle style, indexed by contraction progress.
    private static final double[] DEFAULT_OUTLET_RADII = {
            0.42581, 0.424, 0.43888, 0.43887, 0.4155, 0.39213,
            0.36889, 0.3458, 0.32286, 0.3001, 0.27753
    };
    private static final double[] SYNAXIS_OUTLET_RADII = {
            0.36221, 0.34518, 0.3282, 0.31129, 0.29445, 0.2777,
            0.26103, 0.24446, 0.22799, 0.21162, 0.19535
    };
    private static final double EXHAUST_RADIUS_MULTIPLIER = ThrustCoreNozzleGeometry.CONTRAIL_INITIAL_RADIUS_FACTOR;
    /**
     * Updated on every tick, even when nothing is sampled, so its state keeps tracking thrust.
     */
    private final ThrustCoreSoundCycle engine = new ThrustCoreSoundCycle();

    private final Vector3d position = new Vector3d();
    private final Vector3d scratch = new Vector3d();
    private boolean emitting;

    public void tick(
            ServerLevel level,
            AbstractThrustCoreBlockEntity owner,
            ThrustCoreFrame frame,
            PhysicsBodyView body
    ) {
        ThrustCoreSoundCycle.State state = engine.update(ThrustCoreState.hasActiveThrust(frame.thrust()));
        // Short-circuits: sample runs only when contrails are enabled, the cycle is working or
        // idle and a body exists. Any false result stops emission.
        if (!owner.contrailEnabled() || !state.isWorkingOrIdle() || body == null || !sample(level, owner, body)) {
            stop(level, owner);
        }
    }

    public void stop(ServerLevel level, AbstractThrustCoreBlockEntity owner) {
        // Stops after the first are no-ops, so the service is told only once.
        if (!emitting) {
            return;
        }
        emitting = false;
        ThrustCoreContrailService.stop(level, owner);
    }

    private boolean sample(ServerLevel level, AbstractThrustCoreBlockEntity owner, PhysicsBodyView body) {
        String style = owner.nozzleStyle();
        boolean mounted = ThrustCoreNozzleGeometry.hasNozzle(style);
        double rootZ = mounted ? ThrustCoreNozzleGeometry.OUTLET_Z : ThrustCoreNozzleGeometry.BARE_ROOT_Z;
        double stretchZ = ThrustCoreNozzleAppearance.stretchOrDefault(owner.afterburnerStretch());
        // Subtracts from the root z the flame length times the afterburner stretch, plus a fixed
        // gap, giving the tail point along the nozzle axis.
        double tailZ = rootZ - ThrustCoreNozzleGeometry.FLAME_LENGTH * stretchZ - ThrustCoreNozzleGeometry.CONTRAIL_GAP;

        Direction facing = owner.getBlockState().getValue(BlockStateProperties.FACING);
        ThrustCoreGeometry.Vector exhaust = ThrustCorePhysicsControl.basis(facing)
                .direction(owner.animatedNozzleAngle(0, 1.0F), owner.animatedNozzleAngle(1, 1.0F));
        if (!ThrustCoreNozzleGeometry.sampleAxisPoint(
                owner, owner.getBlockPos(), facing, mounted, tailZ, exhaust, position, scratch
        )) {
            return false;
        }
        // Converted in place from model to world space; the height check below compares world
        // coordinates.
        body.modelToWorldPosition(position, position);
        if (!position.isFinite() || position.y < owner.contrailGenerationHeight()) {
            return false;
        }

        // Velocity of the sampled point on a rotating body. With r as position minus body
        // position, -(r x omega) equals omega x r, and the linear velocity is added to that. It
        // must be read before scratch is reused for the scale below.
        double speedSquared = scratch.set(position).sub(body.positionWorld()).cross(body.omega())
                .negate().add(body.velocity()).lengthSquared();
        if (!Double.isFinite(speedSquared) || speedSquared < MIN_SPEED_SQUARED) {
            return false;
        }
        Vector3d bodyScale = PhysicsPoseTransform.scaleVector(body.bodyToWorld(), body.orientation(), scratch);
        // Takes the largest absolute axis scale, so a non-uniformly scaled body gets a contrail
        // sized to its widest axis.
        double maxScale = Math.max(Math.abs(bodyScale.x),
                Math.max(Math.abs(bodyScale.y), Math.abs(bodyScale.z)));
        double initialRadius = outletRadius(style, owner.animatedNozzleProgress(1.0F))
                * ThrustCoreNozzleGeometry.modelScale(owner.nozzleScale(), mounted)
                * maxScale * EXHAUST_RADIUS_MULTIPLIER;
        // Rejects NaN, infinite, zero or negative radii, such as those from a zero body scale.
        if (!Double.isFinite(initialRadius) || initialRadius <= 0.0) {
            return false;
        }
        ThrustCoreContrailService.sample(
                level, owner, body.bodyId(), position.x, position.y, position.z,
                initialRadius, Math.sqrt(speedSquared)
        );
        emitting = true;
        return true;
    }

    private static double outletRadius(String style, double contraction) {
        double[] radii = switch (style) {
            case "default_A", "default_B" -> DEFAULT_OUTLET_RADII;
            case "synaxis" -> SYNAXIS_OUTLET_RADII;
            default -> null;
        };
        if (radii == null) {
            return ThrustCoreNozzleGeometry.BARE_HALF_WIDTH;
        }

        // Linear interpolation over the table. Contraction 0.5 with 11 radii gives step 5 and
        // returns radii[5]. Contraction 1.0 gives step 10, but left is capped at 9, so the
        // fraction is 1 and radii[10] is returned without indexing past the end.
        double step = Math.clamp(contraction, 0.0, 1.0) * (radii.length - 1);
        int left = Math.min((int) step, radii.length - 2);
        return Math.fma(radii[left + 1] - radii[left], step - left, radii[left]);
    }
}
