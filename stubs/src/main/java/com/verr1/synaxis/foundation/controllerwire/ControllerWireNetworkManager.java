// Stand-in for Synaxis's com.verr1.synaxis.foundation.controllerwire.ControllerWireNetworkManager: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.controllerwire;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public final class ControllerWireNetworkManager {
    private static final Map<Source, Map<String, Integer>> SIGNALS = new HashMap<>();

    private ControllerWireNetworkManager() {
    }

    public static synchronized void setSignal(ServerLevel level, BlockPos source, String channel, int strength) {
        SIGNALS.computeIfAbsent(Source.of(level, source), key -> new HashMap<>()).put(channel, Math.max(0, Math.min(15, strength)));
    }

    public static synchronized Optional<Integer> signal(ServerLevel level, BlockPos source, String channel) {
        Map<String, Integer> channels = SIGNALS.get(Source.of(level, source));
        return channels == null ? Optional.empty() : Optional.ofNullable(channels.get(channel));
    }

    public static synchronized void clearSignals(ServerLevel level, BlockPos source) {
        Map<String, Integer> channels = SIGNALS.get(Source.of(level, source));
        if (channels != null) {
            channels.replaceAll((channel, strength) -> 0);
        }
    }

    public static synchronized boolean removeAllFromSource(ServerLevel level, BlockPos source) {
        return SIGNALS.remove(Source.of(level, source)) != null;
    }

    private record Source(ResourceKey<Level> dimension, BlockPos pos) {
        static Source of(ServerLevel level, BlockPos pos) {
            return new Source(level.dimension(), pos.immutable());
        }
    }
}
