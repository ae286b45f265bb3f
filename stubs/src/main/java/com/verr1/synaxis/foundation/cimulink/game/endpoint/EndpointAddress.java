// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.game.endpoint.EndpointAddress: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.game.endpoint;

import com.verr1.synaxis.foundation.physics.BodyId;

import java.util.Objects;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public record EndpointAddress(ResourceKey<Level> dimension, BlockPos pos, Optional<BodyId> body) {
    public EndpointAddress {
        Objects.requireNonNull(dimension, "dimension");
        pos = pos.immutable();
        body = body == null ? Optional.empty() : body;
    }

    public static EndpointAddress of(ResourceKey<Level> dimension, BlockPos pos) {
        return new EndpointAddress(dimension, pos, Optional.empty());
    }

    public static EndpointAddress of(Level level, BlockPos pos) {
        return of(level.dimension(), pos);
    }

    public EndpointAddress withBody(Optional<BodyId> body) {
        return new EndpointAddress(dimension, pos, body);
    }
}
