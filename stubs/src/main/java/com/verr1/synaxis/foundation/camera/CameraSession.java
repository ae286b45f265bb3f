// Stand-in for Synaxis's com.verr1.synaxis.foundation.camera.CameraSession: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.camera;

import com.verr1.synaxis.foundation.physics.WorldBlockPos;

import java.util.Objects;
import java.util.UUID;

public final class CameraSession {
    private final UUID playerId;
    private final WorldBlockPos cameraPos;
    private boolean active = true;
    private ViewRotationMode mode = ViewRotationMode.ABSOLUTE;
    private double yaw;
    private double pitch;
    private boolean viewActive;

    CameraSession(UUID playerId, WorldBlockPos cameraPos) {
        this.playerId = Objects.requireNonNull(playerId, "playerId");
        this.cameraPos = Objects.requireNonNull(cameraPos, "cameraPos");
    }

    public UUID playerId() {
        return playerId;
    }

    public WorldBlockPos cameraPos() {
        return cameraPos;
    }

    public boolean active() {
        return active;
    }

    public ViewRotationMode mode() {
        return mode;
    }

    public double yaw() {
        return yaw;
    }

    public double pitch() {
        return pitch;
    }

    public boolean viewActive() {
        return viewActive;
    }

    void view(ViewRotationMode mode, double yaw, double pitch, boolean active) {
        this.mode = mode;
        this.yaw = yaw;
        this.pitch = pitch;
        this.viewActive = active;
    }

    void end() {
        active = false;
    }
}
