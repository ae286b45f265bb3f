/*
 * Client-side store of chair handle roll and pitch, keyed by the source position that sent them.
 * Active payloads replace the entry for their source, inactive ones remove it, and lookups search
 * by chair position.
 */
package com.prirazo.controlengineering.network;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;

public final class FixedControllerChairHandleClient {
    /**
     * Keyed by source position, so one source holds at most one chair state, and a new chair
     * position for the same source overwrites the old entry.
     */
    private static final Map<BlockPos, State> STATES = new HashMap<>();

    private FixedControllerChairHandleClient() {
    }

    public static void accept(FixedControllerChairHandlePayload payload) {
        if (payload.active()) {
            STATES.put(payload.sourcePos(), new State(payload.chairPos(), payload.roll(), payload.pitch()));
        } else {
            STATES.remove(payload.sourcePos());
        }
    }

    /**
     * Linear search over all states, returning the first whose chair position matches, or null.
     * With several sources on one chair, the winner depends on HashMap iteration order.
     */
    public static State stateFor(BlockPos chairPos) {
        for (State state : STATES.values()) {
            if (state.chairPos().equals(chairPos)) {
                return state;
            }
        }
        return null;
    }

    public static void clear() {
        STATES.clear();
    }

    public record State(BlockPos chairPos, float roll, float pitch) {
    }
}
