// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.attachment.BodyAttachmentAccess: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.attachment;

import com.verr1.synaxis.foundation.physics.BodyId;
import com.verr1.synaxis.foundation.physics.SynaxisPhysics;
import com.verr1.synaxis.foundation.physics.sable.attachment.SableAttachmentBindings;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/** Per-body attachment values, kept while the body lives. */
public final class BodyAttachmentAccess {
    private final Map<BodyId, Map<BodyAttachmentType<?>, Object>> values = new HashMap<>();
    private final Map<BodyId, Set<BodyAttachmentType<?>>> dirty = new HashMap<>();

    public boolean supports(BodyAttachmentType<?> type) {
        return SableAttachmentBindings.supports(type);
    }

    public synchronized <T> Optional<T> get(BodyId body, BodyAttachmentType<T> type) {
        Map<BodyAttachmentType<?>, Object> perBody = values.get(body);
        return perBody == null ? Optional.empty() : Optional.ofNullable(cast(perBody.get(type)));
    }

    /** Makes the value with the type's factory when missing; empty for an unsupported type or a body that is not live. */
    public synchronized <T> Optional<T> getOrCreate(BodyId body, BodyAttachmentType<T> type) {
        Optional<T> existing = get(body, type);
        if (existing.isPresent() || !supports(type) || type.factory() == null || body.isGround()
                || !SynaxisPhysics.isLive(body)) {
            return existing;
        }
        T created = Objects.requireNonNull(type.factory().get(), "attachment factory result");
        values.computeIfAbsent(body, ignored -> new HashMap<>()).put(type, created);
        return Optional.of(created);
    }

    public synchronized <T> void set(BodyId body, BodyAttachmentType<T> type, T value) {
        if (!supports(type)) {
            throw new IllegalStateException("Unsupported attachment type " + type.id());
        }
        if (!SynaxisPhysics.isLive(body) || body.isGround()) {
            throw new IllegalArgumentException("No live body " + body);
        }
        values.computeIfAbsent(body, ignored -> new HashMap<>()).put(type, Objects.requireNonNull(value));
        markDirty(body, type);
    }

    public synchronized <T> Optional<T> remove(BodyId body, BodyAttachmentType<T> type) {
        Map<BodyAttachmentType<?>, Object> perBody = values.get(body);
        if (perBody == null) {
            return Optional.empty();
        }
        T removed = cast(perBody.remove(type));
        if (perBody.isEmpty()) {
            values.remove(body);
        }
        return Optional.ofNullable(removed);
    }

    public synchronized void markDirty(BodyId body, BodyAttachmentType<?> type) {
        dirty.computeIfAbsent(body, ignored -> new HashSet<>()).add(type);
    }

    /** Host: the types marked dirty on a body since the last call, which clears them. */
    public synchronized Set<BodyAttachmentType<?>> takeDirty(BodyId body) {
        Set<BodyAttachmentType<?>> taken = dirty.remove(body);
        return taken == null ? Set.of() : Set.copyOf(taken);
    }

    /** Drops every value of a removed body. */
    public synchronized void clear(BodyId body) {
        values.remove(body);
        dirty.remove(body);
    }

    @SuppressWarnings("unchecked")
    private static <T> T cast(Object value) {
        return (T) value;
    }
}
