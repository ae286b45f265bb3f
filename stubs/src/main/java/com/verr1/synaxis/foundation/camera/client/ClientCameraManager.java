// Stand-in for Synaxis's com.verr1.synaxis.foundation.camera.client.ClientCameraManager: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.camera.client;

import net.minecraft.core.BlockPos;

public final class ClientCameraManager {
    private static volatile BlockPos camera;

    private ClientCameraManager() {
    }

    public static void enter(BlockPos cameraPos) {
        camera = cameraPos;
    }

    public static boolean active() {
        return camera != null;
    }

    public static void exit(boolean notifyServer) {
        camera = null;
    }
}
