// Stand-in for Synaxis's com.verr1.synaxis.foundation.network.SynaxisPackets: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.network;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Packet sends have no network here: each is a no-op. */
public final class SynaxisPackets {
    private SynaxisPackets() {
    }

    public static void requestCameraSession(BlockPos cameraPos) {
    }

    public static void sendCameraSessionAck(ServerPlayer player, BlockPos cameraPos, boolean accepted, String reason) {
    }

    public static void sendTweakControllerFullAxis(float[] axes) {
    }

    public static void syncControllerWireInDimension(ServerLevel level) {
    }
}
