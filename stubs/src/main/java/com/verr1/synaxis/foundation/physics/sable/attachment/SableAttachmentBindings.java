// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.sable.attachment.SableAttachmentBindings: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.sable.attachment;

import com.verr1.synaxis.foundation.physics.attachment.BodyAttachmentType;
import com.verr1.synaxis.foundation.physics.attachment.PortableBodyAttachmentSerializer;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/** Attachment types the body host stores, with the serializer of each persistent one. */
public final class SableAttachmentBindings {
    private static final Map<BodyAttachmentType<?>, Optional<PortableBodyAttachmentSerializer<?>>> BOUND =
            new ConcurrentHashMap<>();

    private SableAttachmentBindings() {
    }

    public static boolean supports(BodyAttachmentType<?> type) {
        return BOUND.containsKey(type);
    }

    public static <T> void transientType(BodyAttachmentType<T> type) {
        bind(type, Optional.empty());
    }

    public static <T> void persistentType(BodyAttachmentType<T> type, PortableBodyAttachmentSerializer<T> serializer) {
        bind(type, Optional.of(serializer));
    }

    private static void bind(BodyAttachmentType<?> type, Optional<PortableBodyAttachmentSerializer<?>> serializer) {
        if (BOUND.putIfAbsent(type, serializer) != null) {
            throw new IllegalStateException("Attachment type already bound: " + type.id());
        }
    }
}
