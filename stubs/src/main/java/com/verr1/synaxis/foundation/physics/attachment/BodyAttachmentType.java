// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.attachment.BodyAttachmentType: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.attachment;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

/** A kind of per-body data; the factory (may be null) makes the value for getOrCreate. */
public record BodyAttachmentType<T>(
        ResourceLocation id,
        BodyAttachmentLifetime lifetime,
        BodyAttachmentThreadModel threadModel,
        Supplier<T> factory
) {
    public BodyAttachmentType {
        Objects.requireNonNull(id, "id");
        Objects.requireNonNull(lifetime, "lifetime");
        Objects.requireNonNull(threadModel, "threadModel");
    }
}
