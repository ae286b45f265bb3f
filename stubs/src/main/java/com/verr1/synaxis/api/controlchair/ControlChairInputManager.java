// Stand-in for Synaxis's com.verr1.synaxis.api.controlchair.ControlChairInputManager: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.api.controlchair;

import com.verr1.synaxis.foundation.physics.WorldBlockPos;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ControlChairInputManager {
    private static final Map<UUID, ControlChairInputSnapshot> BY_PLAYER = new ConcurrentHashMap<>();
    private static final Map<WorldBlockPos, UUID> SEATED = new ConcurrentHashMap<>();
    private static volatile ControlChairInputSnapshot client;

    private ControlChairInputManager() {
    }

    /** Stores the latest input of a player seated in the chair at chair. */
    public static void publish(WorldBlockPos chair, ControlChairInputSnapshot snapshot) {
        BY_PLAYER.put(snapshot.playerId(), snapshot);
        SEATED.put(chair, snapshot.playerId());
    }

    public static void release(UUID playerId) {
        BY_PLAYER.remove(playerId);
        SEATED.values().removeIf(playerId::equals);
    }

    public static void publishClient(ControlChairInputSnapshot snapshot) {
        client = snapshot;
    }

    public static Optional<ControlChairInputSnapshot> sessionAt(WorldBlockPos chair) {
        UUID player = SEATED.get(chair);
        return player == null ? Optional.empty() : snapshot(player);
    }

    public static Optional<ControlChairInputSnapshot> snapshot(UUID playerId) {
        return Optional.ofNullable(BY_PLAYER.get(playerId));
    }

    public static Optional<ControlChairInputSnapshot> clientSnapshot() {
        return Optional.ofNullable(client);
    }
}
