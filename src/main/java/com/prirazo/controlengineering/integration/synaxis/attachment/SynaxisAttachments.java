/*
 * Wraps one body attachment type and forwards per-body reads and writes to the attachments service
 * from SynaxisPhysics. The two factory methods check the type's lifetime against the chosen kind
 * before registering it. An instance therefore only exists after its type has gone through the
 * Sable registration. Of the accessors, only set checks backend support first. mutate edits the
 * stored value in place and then flags it dirty.
 */
package com.prirazo.controlengineering.integration.synaxis.attachment;

import com.prirazo.controlengineering.integration.synaxis.attachment.backend.SableAttachmentRegistration;
import com.verr1.synaxis.foundation.physics.BodyId;
import com.verr1.synaxis.foundation.physics.SynaxisPhysics;
import com.verr1.synaxis.foundation.physics.attachment.BodyAttachmentLifetime;
import com.verr1.synaxis.foundation.physics.attachment.BodyAttachmentThreadModel;
import com.verr1.synaxis.foundation.physics.attachment.BodyAttachmentType;
import com.verr1.synaxis.foundation.physics.attachment.PortableBodyAttachmentSerializer;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;

public final class SynaxisAttachments<T> {
    private final BodyAttachmentType<T> type;
    private SynaxisAttachments(BodyAttachmentType<T> type) { this.type = type; }
    /**
     * Passes a null serializer because the registration step rejects any serializer for a
     * transient type.
     */
    public static <T> SynaxisAttachments<T> transientType(BodyAttachmentType<T> type) {
        if (type.lifetime() != BodyAttachmentLifetime.TRANSIENT) throw new IllegalArgumentException("Expected transient type");
        return new SynaxisAttachments<>(SableAttachmentRegistration.register(type, null));
    }
    /**
     * requireNonNull runs before register is called, so a missing serializer throws and nothing is
     * registered.
     */
    public static <T> SynaxisAttachments<T> persistentType(BodyAttachmentType<T> type, PortableBodyAttachmentSerializer<T> serializer) {
        if (type.lifetime() != BodyAttachmentLifetime.PERSISTENT) throw new IllegalArgumentException("Expected persistent type");
        return new SynaxisAttachments<>(SableAttachmentRegistration.register(type, Objects.requireNonNull(serializer)));
    }
    public BodyAttachmentType<T> type() { return type; }
    public boolean supported() { return SynaxisPhysics.attachments().supports(type); }
    public Optional<T> get(BodyId body) { return SynaxisPhysics.attachments().get(body, type); }
    public Optional<T> getOrCreate(BodyId body) { return SynaxisPhysics.attachments().getOrCreate(body, type); }
    /**
     * Only this write checks support, throwing IllegalStateException with the type id when the
     * backend lacks it. The other accessors go straight to the service.
     */
    public void set(BodyId body, T value) { requireSupport(); SynaxisPhysics.attachments().set(body, type, value); }
    public Optional<T> remove(BodyId body) { return SynaxisPhysics.attachments().remove(body, type); }
    /**
     * Immutable types are refused outright, as the message asks for their data to be replaced.
     * Returns false, without calling mutation, when the body holds no value.
     */
    public boolean mutate(BodyId body, Consumer<T> mutation) {
        if (type.threadModel() == BodyAttachmentThreadModel.IMMUTABLE) throw new IllegalStateException("Replace immutable attachment data");
        Optional<T> value = get(body);
        if (value.isEmpty()) return false;
        // markDirty sits in finally, so a change made before the consumer throws is still flagged.
        // The exception then propagates, and true is not returned.
        try { mutation.accept(value.get()); } finally { SynaxisPhysics.attachments().markDirty(body, type); }
        return true;
    }
    private void requireSupport() {
        if (!supported()) throw new IllegalStateException("Attachment backend unavailable: " + type.id());
    }
}
