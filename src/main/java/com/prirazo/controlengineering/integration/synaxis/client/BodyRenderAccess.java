/*
 * Reads a block entity's interpolated physics render state on the client. read resolves the
 * owner's level and position, clamps the partial tick and keeps only views marked available.
 * orientationOrIdentity turns that view into a new quaternion and falls back to identity when
 * there is no view.
 */
package com.prirazo.controlengineering.integration.synaxis.client;

import com.verr1.synaxis.foundation.physics.render.PhysicsRenderView;
import com.verr1.synaxis.foundation.physics.render.SynaxisClientPhysics;

import java.util.Optional;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.joml.Quaterniond;
import org.joml.Quaterniondc;

public final class BodyRenderAccess {

    private BodyRenderAccess() {
    }

    public static Optional<PhysicsRenderView> read(final BlockEntity owner, final float partialTick) {
        final Level level = owner.getLevel();
        // Server-side levels, entities with no level and removed entities return empty before any
        // lookup is made.
        if (level == null || !level.isClientSide() || owner.isRemoved()) return Optional.empty();
        // Keeps the interpolation factor in [0, 1]: 1.4 becomes 1.0, -0.2 becomes 0.0, and NaN or
        // infinity falls back to 0.0.
        final float alpha = Float.isFinite(partialTick) ? Math.clamp(partialTick, 0.0f, 1.0f) : 0.0f;
        return SynaxisClientPhysics.readRender(level, owner.getBlockPos(), alpha)
                .filter(PhysicsRenderView::available);
    }

    public static Quaterniondc orientationOrIdentity(final BlockEntity owner, final float partialTick) {
        // Copies the view's orientation into a new Quaterniond, so callers can change the result
        // without changing the view.
        return read(owner, partialTick)
                .map(view -> new Quaterniond(view.orientation()))
                .orElseGet(Quaterniond::new);
    }
}
