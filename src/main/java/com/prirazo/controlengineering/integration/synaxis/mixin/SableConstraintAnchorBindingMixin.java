/*
 * Gives the Sable constraint handle a way to move either end of a generic constraint in place.
 * Both public setters go through one helper. It checks that the physics session is active and that
 * the native handle is a valid generic constraint, then writes the new anchor position and
 * orientation to frame 1 or frame 2. A false return tells the caller that no frame was changed.
 */
package com.prirazo.controlengineering.integration.synaxis.mixin;

import com.prirazo.controlengineering.ControlEngineering;
import com.prirazo.controlengineering.integration.synaxis.physics.GenericConstraintAnchorBinding;

import dev.ryanhcode.sable.api.physics.constraint.GenericConstraintHandle;
import dev.ryanhcode.sable.api.physics.constraint.PhysicsConstraintHandle;

import org.joml.Quaterniondc;
import org.joml.Vector3dc;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

@Mixin(targets = "com.verr1.synaxis.foundation.physics.sable.SableConstraintHandle", remap = false)
public abstract class SableConstraintAnchorBindingMixin implements GenericConstraintAnchorBinding {
    @Shadow protected abstract boolean sessionActive();
    @Shadow abstract PhysicsConstraintHandle nativeHandle();

    /**
     * Per-instance flag so that repeated failures log a warning, with its stack trace, only once;
     * nothing resets it.
     */
    @Unique private boolean controlEngineering$anchorFailureLogged;

    @Override
    public boolean controlEngineering$setAnchorA(final Vector3dc anchorModel, final Quaterniondc frameA) {
        return controlEngineering$setAnchor(anchorModel, frameA, true);
    }

    @Override
    public boolean controlEngineering$setAnchorB(final Vector3dc anchorModel, final Quaterniondc frameB) {
        return controlEngineering$setAnchor(anchorModel, frameB, false);
    }

    @Unique
    private boolean controlEngineering$setAnchor(final Vector3dc anchorModel, final Quaterniondc frame, final boolean first) {
        if (!sessionActive()) {
            return false;
        }
        final PhysicsConstraintHandle handle = nativeHandle();
        if (!(handle instanceof GenericConstraintHandle generic) || !generic.isValid()) {
            return false;
        }
        // Exceptions from the native setter are caught, so a failed update returns false instead
        // of propagating to the caller.
        try {
            if (first) {
                generic.setFrame1(anchorModel, frame);
            } else {
                generic.setFrame2(anchorModel, frame);
            }
            return true;
        } catch (final RuntimeException exception) {
            if (!controlEngineering$anchorFailureLogged) {
                controlEngineering$anchorFailureLogged = true;
                ControlEngineering.LOGGER.warn("Failed to update a catapult wheel anchor in place", exception);
            }
            return false;
        }
    }
}
