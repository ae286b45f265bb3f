/*
 * Double-buffers a control's input between threads. publish stores the newest value, and each tick
 * copies it into the active slot that the wrapped control reads through its supplier. Inputs can
 * never be null.
 */
package com.prirazo.controlengineering.integration.synaxis.control;

import com.verr1.synaxis.foundation.physics.PhysicsControl;
import com.verr1.synaxis.foundation.physics.PhysicsStepContext;

import java.util.Objects;
import java.util.function.Function;
import java.util.function.Supplier;

public final class PublishedControl<I> implements PhysicsControl {

    /**
     * Volatile, so a value published from another thread is visible to the next tick.
     */
    private volatile I published;
    private I active;
    private final PhysicsControl delegate;

    public PublishedControl(final I initial, final Function<Supplier<I>, PhysicsControl> factory) {
        this.active = this.published = Objects.requireNonNull(initial);
        // The supplier reads active, not published, so the delegate sees only the snapshot taken
        // when the tick starts.
        this.delegate = Objects.requireNonNull(factory.apply(() -> active));
    }

    public void publish(final I input) {
        published = Objects.requireNonNull(input);
    }

    @Override
    public void tick(final PhysicsStepContext context) {
        // Snapshot the latest published input so the whole step sees one value
        active = published;
        delegate.tick(context);
    }
}
