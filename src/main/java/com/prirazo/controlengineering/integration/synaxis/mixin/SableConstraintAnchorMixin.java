/*
 * Adds queued anchor updates to the Sable constraint access layer. Requests to update either end
 * of a constraint, and discards, go to a per-instance GenericConstraintAnchorUpdates along with
 * the shadowed runtime mirror. The immediate variant for end B is also handed to that object
 * rather than waiting in the queue. Queued work is applied at the end of each drainPending pass.
 * The queue is cleared at the start of clearSessionState, so pending updates are dropped along
 * with the session.
 */
package com.prirazo.controlengineering.integration.synaxis.mixin;

import com.prirazo.controlengineering.integration.synaxis.physics.GenericConstraintAnchorAccess;
import com.prirazo.controlengineering.integration.synaxis.physics.GenericConstraintAnchorUpdates;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintKey;
import com.verr1.synaxis.foundation.physics.constraint.ConstraintUpdateResult;
import com.verr1.synaxis.foundation.physics.constraint.graph.ConstraintRuntime;
import com.verr1.synaxis.foundation.physics.sable.SableConstraintAccess;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import org.joml.Vector3dc;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = SableConstraintAccess.class, remap = false)
public abstract class SableConstraintAnchorMixin implements GenericConstraintAnchorAccess {
    @Shadow @Final private ConstraintRuntime mirror;
    /**
     * Shadow stub whose calls go to the target's own persist method, so this body is not what
     * runs.
     */
    @Shadow private void persist(final ResourceKey<Level> dimension) { throw new AssertionError(); }

    @Unique private final GenericConstraintAnchorUpdates controlEngineering$anchorUpdates = new GenericConstraintAnchorUpdates();

    @Override
    public ConstraintUpdateResult controlEngineering$updateAnchorA(final ConstraintKey key, final Vector3dc anchorModel) {
        return controlEngineering$anchorUpdates.enqueue(mirror, key, anchorModel);
    }

    @Override
    public ConstraintUpdateResult controlEngineering$updateAnchorB(final ConstraintKey key, final Vector3dc anchorModel) {
        return controlEngineering$anchorUpdates.enqueueB(mirror, key, anchorModel);
    }

    @Override
    public void controlEngineering$discardAnchorUpdates(final ConstraintKey key) {
        controlEngineering$anchorUpdates.discard(mirror, key);
    }

    @Override
    public ConstraintUpdateResult controlEngineering$updateAnchorBImmediate(final ConstraintKey key, final Vector3dc anchorModel) {
        return controlEngineering$anchorUpdates.updateBImmediate(mirror, key, anchorModel);
    }

    /**
     * Runs after the original pending work has been handled, and the budget argument is not passed
     * on. persist is called for this level's dimension only when drain returns true for it.
     */
    @Inject(method = "drainPending", at = @At("TAIL"))
    private void controlEngineering$applyAnchorUpdates(final ServerLevel level, final int budget, final CallbackInfo ci) {
        if (controlEngineering$anchorUpdates.drain(mirror, level.dimension())) {
            persist(level.dimension());
        }
    }

    @Inject(method = "clearSessionState", at = @At("HEAD"))
    private void controlEngineering$clearAnchorUpdates(final CallbackInfo ci) {
        controlEngineering$anchorUpdates.clear();
    }
}
