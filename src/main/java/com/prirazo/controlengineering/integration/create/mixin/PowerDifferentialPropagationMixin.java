/*
 * Changes how Create spreads rotation from a new source so that power differentials only take
 * rotation from blocks they accept. Inside propagateNewSource, the wrapped neighbour lookup runs
 * as before. Each neighbour that is a differential and whose acceptsPropagationFrom returns false
 * for the current block is then removed, so propagation does not continue into it from that block.
 */
package com.prirazo.controlengineering.integration.create.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.prirazo.controlengineering.blockentity.PowerDifferentialBlockEntity;
import com.simibubi.create.content.kinetics.RotationPropagator;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(value = RotationPropagator.class, remap = false)
abstract class PowerDifferentialPropagationMixin {
    @WrapOperation(
            method = "propagateNewSource",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/simibubi/create/content/kinetics/RotationPropagator;getConnectedNeighbours(Lcom/simibubi/create/content/kinetics/base/KineticBlockEntity;)Ljava/util/List;"
            )
    )
    private static List<KineticBlockEntity> controlengineering$filterDifferentialInputs(
            KineticBlockEntity from,
            Operation<List<KineticBlockEntity>> original
    ) {
        List<KineticBlockEntity> neighbours = original.call(from);
        // Edits the returned list in place, so the original lookup must return a mutable list.
        // Neighbours that are not differentials are always kept.
        neighbours.removeIf(to -> to instanceof PowerDifferentialBlockEntity differential
                && !differential.acceptsPropagationFrom(from));
        return neighbours;
    }
}
