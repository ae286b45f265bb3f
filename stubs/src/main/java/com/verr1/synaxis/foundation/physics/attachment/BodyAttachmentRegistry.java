// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.attachment.BodyAttachmentRegistry: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.attachment;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public final class BodyAttachmentRegistry {
    private static final Map<ResourceLocation, BodyAttachmentType<?>> TYPES = new ConcurrentHashMap<>();
    private static volatile boolean frozen;

    private BodyAttachmentRegistry() {
    }

    public static boolean frozen() {
        return frozen;
    }

    /** Host: no more types may be registered. */
    public static void freeze() {
        frozen = true;
    }

    public static Optional<BodyAttachmentType<?>> get(ResourceLocation id) {
        return Optional.ofNullable(TYPES.get(id));
    }

    public static void register(BodyAttachmentType<?> type) {
        if (frozen) {
            throw new IllegalStateException("Attachment registry is frozen");
        }
        if (TYPES.putIfAbsent(type.id(), type) != null) {
            throw new IllegalStateException("Duplicate attachment type " + type.id());
        }
    }
}
