/*
 * Registers an attachment type once, first in the shared registry and then with the Sable bindings
 * as either transient or persistent. The method is synchronized, so the duplicate checks and both
 * registrations act as one step across threads.
 */
package com.prirazo.controlengineering.integration.synaxis.attachment.backend;

import com.verr1.synaxis.foundation.physics.attachment.BodyAttachmentLifetime;
import com.verr1.synaxis.foundation.physics.attachment.BodyAttachmentRegistry;
import com.verr1.synaxis.foundation.physics.attachment.BodyAttachmentType;
import com.verr1.synaxis.foundation.physics.attachment.PortableBodyAttachmentSerializer;
import com.verr1.synaxis.foundation.physics.sable.attachment.SableAttachmentBindings;

import java.util.Objects;

public final class SableAttachmentRegistration {
    private SableAttachmentRegistration() { }
    public static synchronized <T> BodyAttachmentType<T> register(BodyAttachmentType<T> type, PortableBodyAttachmentSerializer<T> serializer) {
        Objects.requireNonNull(type);
        // Rejects the call once the registry is frozen, when the id is already registered, or when
        // the bindings already support the type.
        if (BodyAttachmentRegistry.frozen() || BodyAttachmentRegistry.get(type.id()).isPresent()
                || SableAttachmentBindings.supports(type)) throw new IllegalStateException("Attachment registration unavailable or duplicate: " + type.id());
        // Persistent types need a serializer, and transient types must pass null.
        if (type.lifetime() == BodyAttachmentLifetime.PERSISTENT) Objects.requireNonNull(serializer, "persistent serializer");
        else if (serializer != null) throw new IllegalArgumentException("Transient attachments do not have a serializer");
        // All argument and duplicate checks run before this line, so a rejected call registers
        // nothing.
        BodyAttachmentRegistry.register(type);
        if (type.lifetime() == BodyAttachmentLifetime.PERSISTENT) SableAttachmentBindings.persistentType(type, serializer);
        else SableAttachmentBindings.transientType(type);
        return type;
    }
}
