/*
 * Gives the substep constraint access the same anchor-update interface, but only the immediate
 * update of end B does anything. Queued updates of either end report INVALID_PHASE. The immediate
 * call checks, in order, that the access runs in IMMEDIATE_SUBSTEP mode, that a key was given, and
 * that the key's owner is in this level's dimension. It then forwards to the wrapped
 * SableConstraintAccess.
 */
package com.prirazo.controlengineering.integration.synaxis.mixin;

import com.prirazo.controlengineering.integration.synaxis.physics.GenericConstraintAnchorAccess;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintExecutionMode;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintKey;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintUpdateResult;
import com.verr1.synaxis.foundation.physics.sable.SableConstraintAccess;

import net.minecraft.server.level.ServerLevel;

import org.joml.Vector3dc;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(targets = "com.verr1.synaxis.foundation.physics.sable.SableSubstepConstraintAccess", remap = false)
public abstract class SableSubstepConstraintAnchorMixin implements GenericConstraintAnchorAccess {
    @Shadow @Final private SableConstraintAccess delegate;
    @Shadow @Final private ServerLevel level;
    @Shadow @Final private ConstraintExecutionMode mode;

    @Override
    public ConstraintUpdateResult controlEngineering$updateAnchorA(final ConstraintKey key, final Vector3dc anchorModel) {
        return ConstraintUpdateResult.INVALID_PHASE;
    }

    @Override
    public ConstraintUpdateResult controlEngineering$updateAnchorB(final ConstraintKey key, final Vector3dc anchorModel) {
        return ConstraintUpdateResult.INVALID_PHASE;
    }

    @Override
    public ConstraintUpdateResult controlEngineering$updateAnchorBImmediate(
        final ConstraintKey key, final Vector3dc anchorModel) {
        if (mode != ConstraintExecutionMode.IMMEDIATE_SUBSTEP) {
            return ConstraintUpdateResult.INVALID_PHASE;
        }
        if (key == null) {
            return ConstraintUpdateResult.INVALID_SPEC;
        }
        // For example, a key owned in one dimension, sent to an access for another dimension,
        // returns INVALID_DIMENSION before the delegate is reached.
        if (!key.owner().dimension().equals(level.dimension())) {
            return ConstraintUpdateResult.INVALID_DIMENSION;
        }
        // The cast depends on SableConstraintAnchorMixin making SableConstraintAccess implement
        // this interface.
        return ((GenericConstraintAnchorAccess) delegate).controlEngineering$updateAnchorBImmediate(key, anchorModel);
    }
}
