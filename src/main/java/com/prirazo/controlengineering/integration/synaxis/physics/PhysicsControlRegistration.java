package com.prirazo.controlengineering.integration.synaxis.physics;

import com.verr1.synaxis.foundation.physics.BodyId;
import com.verr1.synaxis.foundation.physics.PhysicsControl;
import com.verr1.synaxis.foundation.physics.PhysicsWritePort;
import com.verr1.synaxis.foundation.physics.SynaxisPhysics;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

/**
 * Owns one replaceable body control registered by this device.
 *
 * <p>The previous control is removed before a new one is submitted, so at most one control is registered.</p>
 */
public final class PhysicsControlRegistration implements AutoCloseable {
    private final PhysicsWritePort runtime;
    private final Owner owner;
    private BodyId body;
    private PhysicsControl control;

    /**
     * A record compares by device and slot, so the Owner passed to submitControl equals the one
     * passed to removeControl.
     */
    private record Owner(Object device, ResourceLocation slot) {
    }

    public PhysicsControlRegistration(Object device, ResourceLocation slot) {
        this(SynaxisPhysics.runtime(), device, slot);
    }

    public PhysicsControlRegistration(PhysicsWritePort runtime, Object device, ResourceLocation slot) {
        this.runtime = Objects.requireNonNull(runtime);
        this.owner = new Owner(Objects.requireNonNull(device), Objects.requireNonNull(slot));
    }

    /** Registers or replaces the control targeting {@code next}. */
    public void bind(BodyId next, PhysicsControl control) {
        Objects.requireNonNull(next);
        Objects.requireNonNull(control);
        // The control is compared by identity. Any other change removes the old registration and
        // submits again.
        if (next.equals(this.body) && this.control == control) {
            return;
        }
        close();
        runtime.submitControl(next, owner, control);
        // The fields are set only after submitControl returns. If it throws, they stay cleared by
        // close.
        body = next;
        this.control = control;
    }

    public BodyId registeredBody() {
        return body;
    }

    @Override
    public void close() {
        if (body == null) {
            return;
        }
        runtime.removeControl(body, owner);
        body = null;
        control = null;
    }
}
