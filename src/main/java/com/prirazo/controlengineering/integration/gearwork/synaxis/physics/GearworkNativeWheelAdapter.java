/*
 * Adapts the Gearwork wheel attachment on a Synaxis physics body into this module's wheel data.
 * scanAll walks every wheel lease on a body and passes it through a fixed chain of checks: lease
 * expiry, dimension, chunk loaded, landing-gear mount, gear present, deployed, owning body, then
 * diagnostics. Each lease that passes becomes one GearworkWheelConstraintData, and each one that
 * fails is recorded as a skip reason on the Scan. readSuspensionMount, sumSupportWeights and
 * isDeployed reuse parts of the same checks for a single mount or a whole body. readLease and unit
 * turn lease state and diagnostics into validated body-space and world-space geometry.
 */
package com.prirazo.controlengineering.integration.gearwork.synaxis.physics;

import com.verr1.gearwork.content.landinggear.OleoLandingGearMountBlockEntity;
import com.verr1.gearwork.wheel.attachment.WheelAttachments;
import com.verr1.gearwork.wheel.attachment.WheelBodyAttachment;
import com.verr1.gearwork.wheel.attachment.WheelLease;
import com.verr1.gearwork.wheel.model.WheelDiagnostics;
import com.verr1.gearwork.wheel.model.WheelNodeId;
import com.verr1.gearwork.wheel.model.WheelNodeState;
import com.verr1.gearwork.wheel.model.WheelProfile;
import com.verr1.synaxis.foundation.physics.BodyId;
import com.verr1.synaxis.foundation.physics.PhysicsBodyView;
import com.verr1.synaxis.foundation.physics.PhysicsSnapshot;
import com.verr1.synaxis.foundation.physics.SynaxisPhysics;
import com.verr1.synaxis.foundation.physics.WorldBlockPos;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

import org.joml.Vector3d;
import org.joml.Vector3dc;

final class GearworkNativeWheelAdapter implements GearworkWheelAdapter.Backend {
    @Override
    public void scanAll(ServerLevel level, PhysicsBodyView body, GearworkWheelAdapter.Scan scan) {
        // A body with no wheel attachment gets a single skip and is not scanned further.
        WheelBodyAttachment attachment = SynaxisPhysics.attachments().get(body.bodyId(), WheelAttachments.WHEEL_BODY).orElse(null);
        if (attachment == null) {
            scan.skip(GearworkWheelAdapter.SkipReason.ATTACHMENT_MISSING);
            return;
        }
        PhysicsSnapshot snapshot = body.snapshot();
        long gameTime = level.getGameTime();
        // The lease list is copied once, so the loop iterates a fixed list even if the attachment
        // changes its leases during the scan.
        List<WheelLease> leases = List.copyOf(attachment.leasesSnapshot());
        // The count covers every lease, including the ones skipped below.
        scan.leaseCount = leases.size();
        Map<WheelNodeId, WheelDiagnostics> diagnostics = attachment.diagnosticsSnapshot();
        for (WheelLease lease : leases) {
            try {
                // The checks run from cheapest to most costly; a later check can assume that every
                // earlier one passed.
                if (lease.expired(gameTime)) {
                    scan.skip(GearworkWheelAdapter.SkipReason.EXPIRED_LEASE);
                    continue;
                }
                WheelNodeId nodeId = lease.nodeId();
                WorldBlockPos mount = nodeId.pos();
                if (!mount.dimension().equals(level.dimension())) {
                    scan.skip(GearworkWheelAdapter.SkipReason.MOUNT_WRONG_DIMENSION);
                    continue;
                }
                if (!level.hasChunkAt(mount.pos())) {
                    scan.skip(GearworkWheelAdapter.SkipReason.MOUNT_UNLOADED);
                    continue;
                }
                // The pattern binding only succeeds for a live Oleo mount, so a missing block
                // entity or one of another type is reported as INVALID_MOUNT.
                if (!(level.getBlockEntity(mount.pos()) instanceof OleoLandingGearMountBlockEntity entity) || entity.isRemoved()) {
                    scan.skip(GearworkWheelAdapter.SkipReason.INVALID_MOUNT);
                    continue;
                }
                if (!entity.hasGear()) {
                    scan.skip(GearworkWheelAdapter.SkipReason.NO_GEAR);
                    continue;
                }
                if (!entity.readPlantSample().deployed()) {
                    scan.skip(GearworkWheelAdapter.SkipReason.NOT_DEPLOYED);
                    continue;
                }
                Optional<BodyId> mountBody = entity.physicsBodyId();
                // The mount must report the same body as the scanned snapshot; a mount on another
                // body or on no body is skipped rather than solved here.
                if (mountBody.isEmpty() || !snapshot.bodyId().equals(mountBody.get())) {
                    scan.skip(GearworkWheelAdapter.SkipReason.BODY_MISMATCH);
                    continue;
                }
                WheelDiagnostics diagnostic = diagnostics.get(nodeId);
                if (diagnostic == null) {
                    scan.skip(GearworkWheelAdapter.SkipReason.DIAGNOSTICS_MISSING);
                    continue;
                }
                // The snapshot taken once before the loop is passed in, so every wheel in this
                // scan is transformed through the same view.
                GearworkWheelConstraintData data = readLease(snapshot, mount.pos(), lease, diagnostic, visualMount(entity));
                if (data != null) scan.wheels.add(data);
                else scan.skip(GearworkWheelAdapter.SkipReason.INVALID_SAMPLE);
            } catch (RuntimeException transientFailure) {
                scan.failure(GearworkWheelAdapter.SkipReason.SAMPLE_EXCEPTION, transientFailure);
            }
        }
    }

    @Override
    public Optional<GearworkSuspensionMount> readSuspensionMount(
        ServerLevel level,
        PhysicsBodyView body,
        BlockPos mountPos
    ) {
        // Runs the same mount checks as scanAll, but any failure simply yields empty with no
        // reason recorded.
        if (!(level.getBlockEntity(mountPos) instanceof OleoLandingGearMountBlockEntity entity)
            || entity.isRemoved()
            || !entity.hasGear()
            || !entity.readPlantSample().deployed()) return Optional.empty();
        Optional<BodyId> mountBody = entity.physicsBodyId();
        if (mountBody.isEmpty() || !body.bodyId().equals(mountBody.get())) return Optional.empty();
        WheelBodyAttachment attachment = SynaxisPhysics.attachments()
            .get(body.bodyId(), WheelAttachments.WHEEL_BODY)
            .orElse(null);
        if (attachment == null) return Optional.empty();
        long gameTime = level.getGameTime();
        // Returns the first unexpired lease whose node is this exact mount in this level's
        // dimension. The GearworkSuspensionMount constructor can throw if the profile's rest
        // travel differs from the block entity's rest travel, and that exception is not caught
        // here.
        for (WheelLease lease : List.copyOf(attachment.leasesSnapshot())) {
            if (lease.expired(gameTime)) continue;
            WorldBlockPos mount = lease.nodeId().pos();
            if (!mount.dimension().equals(level.dimension()) || !mountPos.equals(mount.pos())) continue;
            WheelNodeState state = lease.state();
            WheelProfile profile = state.profile();
            return Optional.of(new GearworkSuspensionMount(
                body.bodyId(),
                mountPos,
                visualMount(entity),
                unit(state.suspensionAxisBody()),
                unit(state.axleAxisBody()),
                new GearworkSuspensionParameters(
                    profile.restTravel(),
                    profile.supportWeight(),
                    profile.targetCompressionRatio(),
                    profile.dampingRatio()
                ),
                profile.radius()
            ));
        }
        return Optional.empty();
    }

    @Override
    public double sumSupportWeights(ServerLevel level, BodyId body) {
        // Sums over every unexpired lease on the body, with no dimension, mount or deployment
        // check.
        WheelBodyAttachment attachment = SynaxisPhysics.attachments()
            .get(body, WheelAttachments.WHEEL_BODY)
            .orElse(null);
        if (attachment == null) return 0.0;
        double total = 0.0;
        long gameTime = level.getGameTime();
        for (WheelLease lease : List.copyOf(attachment.leasesSnapshot())) {
            if (lease.expired(gameTime)) continue;
            double weight = lease.state().profile().supportWeight();
            // A single non-finite weight or an overflowing total makes the whole result 0.
            // Negative weights count as 0, so weights of 200, -50 and 300 sum to 500.
            if (!Double.isFinite(weight)) return 0.0;
            total += Math.max(0.0, weight);
            if (!Double.isFinite(total)) return 0.0;
        }
        return total;
    }

    @Override
    public boolean isDeployed(ServerLevel level, BlockPos mountPos) {
        // Short-circuit order matters: readPlantSample is only called on a live mount that has
        // gear.
        return level.getBlockEntity(mountPos) instanceof OleoLandingGearMountBlockEntity entity
            && !entity.isRemoved()
            && entity.hasGear()
            && entity.readPlantSample().deployed();
    }

    /**
     * Building the Mount validates the block entity's geometry; for example, a vertical axle
     * direction makes this throw.
     */
    private static GearworkVisualAxleGeometry.Mount visualMount(OleoLandingGearMountBlockEntity entity) {
        return new GearworkVisualAxleGeometry.Mount(
            entity.axleDirection(),
            entity.getPointForwardOffset(),
            entity.getPointAxialOffset(),
            entity.getPointVerticalOffset(),
            entity.getWheelRadius(),
            entity.getRestTravel()
        );
    }

    /**
     * Returns null for any non-finite or out-of-range value, and throws IllegalArgumentException
     * if an axis is degenerate.
     */
    static GearworkWheelConstraintData readLease(
        PhysicsBodyView body,
        BlockPos mountPos,
        WheelLease lease,
        WheelDiagnostics diagnostic,
        GearworkVisualAxleGeometry.Mount visual
    ) {
        // This null check covers callers other than scanAll, which has already filtered out
        // missing diagnostics.
        if (diagnostic == null) return null;
        WheelNodeState state = lease.state();
        WheelProfile profile = state.profile();
        Vector3d anchor = new Vector3d(state.anchorBody());
        Vector3d suspension = unit(state.suspensionAxisBody());
        Vector3d drive = unit(state.driveAxisBody());
        Vector3d axle = unit(state.axleAxisBody());
        // Two radii are kept: the block entity's visual radius, which places the axle, and the
        // profile's rolling radius.
        double radius = visual.radius();
        double rollingRadius = profile.radius();
        double width = profile.width();
        double restTravel = visual.restTravel();
        double compression = diagnostic.compression();
        double rpm = diagnostic.rpm();
        double steer = diagnostic.steerDegrees();
        long sequence = diagnostic.sequence();
        // The compression may exceed restTravel; the axle model then stays at zero extension
        // instead of being rejected.
        if (!anchor.isFinite() || radius <= 0.0 || !Double.isFinite(radius)
            || rollingRadius <= 0.0 || !Double.isFinite(rollingRadius)
            || width <= 0.0 || !Double.isFinite(width) || restTravel < 0.0
            || !Double.isFinite(restTravel) || compression < 0.0 || !Double.isFinite(compression)
            || !Double.isFinite(rpm) || !Double.isFinite(steer) || sequence < 0L) return null;
        // The axle position is computed in model space from the reported compression, then mapped
        // into body and world space through the same view.
        Vector3d axleModel = visual.axleModel(mountPos, compression);
        Vector3d centerBody = body.modelToBodyPosition(axleModel);
        Vector3d centerWorld = body.modelToWorldPosition(axleModel);
        return new GearworkWheelConstraintData(
            body.bodyId(), mountPos, anchor, centerBody, centerWorld, axleModel,
            suspension, drive, axle,
            unit(body.bodyToWorldDirection(suspension)),
            unit(body.bodyToWorldDirection(drive)),
            unit(body.bodyToWorldDirection(axle)),
            radius, rollingRadius, width, restTravel, compression, diagnostic.grounded(),
            rpm, steer, sequence
        );
    }

    /**
     * Copies the value before normalizing, so the caller's vector is left unchanged. Lengths below
     * 1e-6, where the squared length is under 1e-12, are treated as no direction.
     */
    private static Vector3d unit(Vector3dc value) {
        Vector3d vector = new Vector3d(value);
        if (!vector.isFinite() || vector.lengthSquared() < 1.0e-12) {
            throw new IllegalArgumentException("Invalid Gearwork direction");
        }
        return vector.normalize();
    }
}
