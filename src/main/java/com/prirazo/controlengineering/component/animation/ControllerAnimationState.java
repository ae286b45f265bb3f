package com.prirazo.controlengineering.component.animation;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/// Shared per-source coalescing for authoritative animation controller states.
///
/// The caller owns the transport protocol.  This class only refreshes an already identical state
/// on a low heartbeat and quantizes continuously changing angles so sampled input does not flood
/// the receivers with payloads.
public final class ControllerAnimationState<T> {
    /// Ticks after which an unchanged state is sent again.
    private static final int HEARTBEAT_INTERVAL_TICKS = 20;

    /// Angle step, in degrees, that published angles are rounded to.
    private static final float ANGLE_QUANTIZATION_DEGREES = 0.25F;

    /// Last observed controller identities and transmitted states.
    private final Map<T, PublishedState> states = new HashMap<>();

    /**
     * Departed controllers are deactivated before current ones are sent.
     */
    public void publish(
            Collection<T> currentControllers,
            float yawDegrees,
            float pitchDegrees,
            long gameTime,
            Sender<T> sender
    ) {
        // Deactivate and forget every controller that is no longer among the current ones.
        var iterator = states.entrySet().iterator();
        while (iterator.hasNext()) {
            var entry = iterator.next();
            if (currentControllers.contains(entry.getKey())) continue;
            // A removed controller gets one inactive message with zero angles and is forgotten.
            sender.send(entry.getKey(), false, 0F, 0F);
            iterator.remove();
        }

        // Example: 10.1° becomes 40 steps and is sent as 10.0°, so jitter below a step sends
        // nothing.
        int yawSteps = Math.round(yawDegrees / ANGLE_QUANTIZATION_DEGREES);
        int pitchSteps = Math.round(pitchDegrees / ANGLE_QUANTIZATION_DEGREES);

        for (var target : currentControllers) {
            var last = states.get(target);
            // Always transmit the first state and every change. An unchanged state is re-sent
            // only once the heartbeat interval has passed.
            if (last != null && yawSteps == last.yawSteps() && pitchSteps == last.pitchSteps()
                && gameTime >= last.gameTime() && gameTime - last.gameTime() < HEARTBEAT_INTERVAL_TICKS)
                continue;
            sender.send(target, true, yawSteps * ANGLE_QUANTIZATION_DEGREES, pitchSteps * ANGLE_QUANTIZATION_DEGREES);
            // Stores the quantized steps, so comparisons ignore sub-step drift.
            states.put(target, new PublishedState(yawSteps, pitchSteps, gameTime));
        }
    }

    public void clear(Sender<T> sender) {
        // Every known controller is told to go inactive before being forgotten.
        for (var target : states.keySet()) sender.send(target, false, 0F, 0F);
        reset();
    }

    /**
     * Forgets state without sending anything; the next publish resends everything.
     */
    public void reset() {
        states.clear();
    }

    @FunctionalInterface
    public interface Sender<T> {
        void send(T target, boolean active, float yawDegrees, float pitchDegrees);
    }

    private record PublishedState(int yawSteps, int pitchSteps, long gameTime) {}
}
