/*
 * Opens and guards a camera session that ties a server player to a camera block entity through
 * CameraSessionManager. bind checks the block, asks the manager for a session and acknowledges it
 * to the player. The returned object then acts only while the manager still holds that same
 * session for the player. A session superseded by a later bind is neither driven nor released
 * through this wrapper.
 */
package com.prirazo.controlengineering.integration.synaxis.camera;

import com.verr1.synaxis.content.blocks.camera.CameraBlockEntity;
import com.verr1.synaxis.foundation.camera.CameraSession;
import com.verr1.synaxis.foundation.camera.CameraSessionManager;
import com.verr1.synaxis.foundation.camera.ViewRotationMode;
import com.verr1.synaxis.foundation.network.SynaxisPackets;
import com.verr1.synaxis.foundation.physics.WorldBlockPos;

import java.util.Objects;
import java.util.Optional;
import java.util.function.BiPredicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class NativeCameraSession implements AutoCloseable {
    private final CameraSession session;
    private NativeCameraSession(CameraSession session) { this.session = session; }
    public static Optional<NativeCameraSession> bind(ServerPlayer player, BlockPos pos, BiPredicate<ServerPlayer, CameraBlockEntity> mayUse) {
        Objects.requireNonNull(mayUse);
        ServerLevel level = player.serverLevel();
        // Returns empty, binding and sending nothing, if the chunk is not loaded, the block entity
        // is not a live camera, or mayUse refuses. mayUse is tested last, so it only ever sees an
        // existing camera.
        if (!level.hasChunkAt(pos) || !(level.getBlockEntity(pos) instanceof CameraBlockEntity camera)
                || camera.isRemoved() || !mayUse.test(player, camera)) return Optional.empty();
        CameraSession session = CameraSessionManager.bind(player.getUUID(), WorldBlockPos.of(level, pos));
        SynaxisPackets.sendCameraSessionAck(player, pos, true, "");
        return Optional.of(new NativeCameraSession(session));
    }
    /**
     * Compares by identity, so a newer session bound for the same player makes this one inactive.
     */
    public boolean active() { return session.active() && CameraSessionManager.sessionOf(session.playerId()).orElse(null) == session; }
    public boolean accept(ViewRotationMode mode, double yaw, double pitch, boolean active) {
        if (!active() || !Double.isFinite(yaw) || !Double.isFinite(pitch)) return false;
        // Non-finite angles are refused. Pitch is clamped to -90..90, so 120 becomes 90, while yaw
        // passes unclamped.
        return CameraSessionManager.accept(session.playerId(), session.cameraPos(), mode, yaw, Math.clamp(pitch, -90.0D, 90.0D), active);
    }
    @Override
    public void close() {
        // Releases the player only if the manager still holds this exact session, so closing a
        // stale wrapper leaves a newer session running.
        if (CameraSessionManager.sessionOf(session.playerId()).orElse(null) == session) CameraSessionManager.releasePlayer(session.playerId());
    }
}
