/*
 * Keeps client-side control column animation angles received from the server in a static map,
 * keyed by the source position and column position together. Incoming payloads add or replace an
 * entry when active and remove it when inactive. Renderers read angles by column position alone,
 * and clear drops everything.
 */
package com.prirazo.controlengineering.network;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;

public final class ControlColumnAnimationClient {
    /**
     * A plain HashMap with no locking, so calls must all come from one thread.
     */
    private static final Map<Key, State> STATES = new HashMap<>();

    private ControlColumnAnimationClient() {
    }

    /**
     * An active payload overwrites any earlier angles for the same source and column pair; an
     * inactive one removes just that pair.
     */
    public static void accept(ControlColumnAnimationPayload payload) {
        Key key = new Key(payload.sourcePos(), payload.columnPos());
        if (payload.active()) {
            STATES.put(key, new State(payload.bone11Angle(), payload.bone2Angle()));
        } else {
            STATES.remove(key);
        }
    }

    /**
     * Scans every entry and returns the first whose column matches, or null when none does. If two
     * sources drive the same column, which one is returned depends on HashMap iteration order.
     */
    public static State stateFor(BlockPos columnPos) {
        for (Map.Entry<Key, State> entry : STATES.entrySet()) {
            if (entry.getKey().columnPos.equals(columnPos)) {
                return entry.getValue();
            }
        }
        return null;
    }

    public static void clear() {
        STATES.clear();
    }

    public record State(float bone11Angle, float bone2Angle) {
    }

    private record Key(BlockPos sourcePos, BlockPos columnPos) {
    }
}
