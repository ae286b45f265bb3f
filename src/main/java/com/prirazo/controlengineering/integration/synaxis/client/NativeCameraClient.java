/*
 * Client entry points for Synaxis camera sessions. request asks the server for a session on a
 * camera block, exit leaves the current session, and active reports whether the camera manager has
 * a session.
 */
package com.prirazo.controlengineering.integration.synaxis.client;

import com.verr1.synaxis.content.blocks.camera.CameraBlockEntity;
import com.verr1.synaxis.foundation.camera.client.ClientCameraManager;
import com.verr1.synaxis.foundation.network.SynaxisPackets;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

public final class NativeCameraClient {

    private NativeCameraClient() {
    }

    public static boolean request(final BlockPos cameraPosition) {
        final Minecraft minecraft = Minecraft.getInstance();
        // Returns false when there is no world or connection, or when the position does not hold a
        // camera block entity in the client world. A true result only means the request packet was
        // sent, not that a session started.
        if (minecraft.level == null || minecraft.getConnection() == null
                || !(minecraft.level.getBlockEntity(cameraPosition) instanceof CameraBlockEntity)) {
            return false;
        }
        SynaxisPackets.requestCameraSession(cameraPosition);
        return true;
    }

    public static void exit() {
        final Minecraft minecraft = Minecraft.getInstance();
        // Passes whether a connection still exists, so exit is called both with and without one.
        ClientCameraManager.exit(minecraft.getConnection() != null);
    }

    public static boolean active() {
        return ClientCameraManager.active();
    }
}
