// Stand-in for Synaxis's com.verr1.synaxis.foundation.camera.CameraSessionManager: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.camera;

import com.verr1.synaxis.foundation.physics.WorldBlockPos;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class CameraSessionManager {
    private static final Map<UUID, CameraSession> SESSIONS = new ConcurrentHashMap<>();

    private CameraSessionManager() {
    }

    public static CameraSession bind(UUID playerId, WorldBlockPos cameraPos) {
        CameraSession session = new CameraSession(playerId, cameraPos);
        CameraSession previous = SESSIONS.put(playerId, session);
        if (previous != null) {
            previous.end();
        }
        return session;
    }

    public static Optional<CameraSession> sessionOf(UUID playerId) {
        return Optional.ofNullable(SESSIONS.get(playerId));
    }

    public static boolean accept(UUID playerId, WorldBlockPos cameraPos, ViewRotationMode mode, double yaw, double pitch,
                                 boolean active) {
        CameraSession session = SESSIONS.get(playerId);
        if (session == null || !session.active() || !session.cameraPos().equals(cameraPos)
                || !Double.isFinite(yaw) || !Double.isFinite(pitch)) {
            return false;
        }
        session.view(mode, yaw, pitch, active);
        return true;
    }

    public static void releasePlayer(UUID playerId) {
        CameraSession session = SESSIONS.remove(playerId);
        if (session != null) {
            session.end();
        }
    }
}
