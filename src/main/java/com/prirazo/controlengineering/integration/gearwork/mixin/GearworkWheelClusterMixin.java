/*
 * Changes how the body cluster cache builds and invalidates its snapshots. Before each get, a
 * per-instance tracker is asked whether the root, sequence or topology differs from the last call.
 * If it does, the cached snapshot is replaced with the shared empty one before the original method
 * reads it. Within connectedCluster, every edgesOf lookup is redirected to
 * GearworkWheelClusters.edges, so the helper chooses which edges the traversal follows.
 */
package com.prirazo.controlengineering.integration.gearwork.mixin;

import com.prirazo.controlengineering.integration.gearwork.synaxis.physics.GearworkWheelClusters;
import com.verr1.gearwork.foundation.physics.BodyClusterCache;
import com.verr1.synaxis.foundation.physics.BodyId;
import com.verr1.synaxis.foundation.physics.constraint.topology.ConstraintTopologyEdge;
import com.verr1.synaxis.foundation.physics.constraint.topology.ConstraintTopologyView;

import java.util.List;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.verr1.gearwork.foundation.physics.BodyClusterCache", remap = false)
public abstract class GearworkWheelClusterMixin {
    @Shadow
    @Final
    private static BodyClusterCache.Snapshot EMPTY;

    /**
     * Volatile in the target class; written in the refresh hook below.
     */
    @Shadow
    private volatile BodyClusterCache.Snapshot cached;

    /**
     * Holds this cache's last-seen inputs for the change test. Each cache instance has its own
     * tracker.
     */
    @Unique
    private final GearworkWheelClusters.Cache controlEngineering$clusterCache = new GearworkWheelClusters.Cache();

    @Inject(
            method = "get(Lcom/verr1/synaxis/foundation/physics/BodyId;JLcom/verr1/synaxis/foundation/physics/constraint/topology/ConstraintTopologyView;)Lcom/verr1/gearwork/foundation/physics/BodyClusterCache$Snapshot;",
            at = @At("HEAD")
    )
    private void controlEngineering$refreshCluster(
            final BodyId root,
            final long sequence,
            final ConstraintTopologyView topology,
            final CallbackInfoReturnable<BodyClusterCache.Snapshot> callback
    ) {
        // Running at HEAD means the reset happens before the original get body looks at the cached
        // snapshot.
        if (controlEngineering$clusterCache.changed(root, sequence, topology)) {
            cached = EMPTY;
        }
    }

    /**
     * The handler receives the topology the call was made on, followed by the body argument, and
     * its result replaces the list the original call would have returned.
     */
    @Redirect(
            method = "connectedCluster(Lcom/verr1/synaxis/foundation/physics/BodyId;Lcom/verr1/synaxis/foundation/physics/constraint/topology/ConstraintTopologyView;Z)Ljava/util/Set;",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/verr1/synaxis/foundation/physics/constraint/topology/ConstraintTopologyView;edgesOf(Lcom/verr1/synaxis/foundation/physics/BodyId;)Ljava/util/List;"
            )
    )
    private static List<ConstraintTopologyEdge> controlEngineering$aircraftEdges(
            final ConstraintTopologyView topology,
            final BodyId body
    ) {
        return GearworkWheelClusters.edges(topology, body);
    }
}
