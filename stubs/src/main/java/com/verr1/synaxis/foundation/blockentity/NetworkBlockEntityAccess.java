// Stand-in for Synaxis's com.verr1.synaxis.foundation.blockentity.NetworkBlockEntityAccess: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.blockentity;

import com.verr1.synaxis.foundation.redstone.RedstoneControlProxy;
import com.verr1.synaxis.foundation.state.StateKey;
import com.verr1.synaxis.foundation.ui.UiSchema;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public interface NetworkBlockEntityAccess {
    NetworkBlockEntitySupport networkSupport();

    Level getLevel();

    BlockPos getBlockPos();

    default void markStateDirty(StateKey<?> key) {
        networkSupport().markDirty(key);
    }

    default void queueDirty(StateKey<?> key) {
        networkSupport().queueDirty(key);
    }

    default <T> T getState(StateKey<T> key) {
        return networkSupport().getState(key);
    }

    default <T> boolean setState(StateKey<T> key, T value) {
        return networkSupport().setState(key, value);
    }

    default RedstoneControlProxy redstone() {
        return networkSupport().redstone();
    }

    default UiSchema uiSchema() {
        return networkSupport().uiSchema();
    }

    default boolean openSettings(ServerPlayer player) {
        return networkSupport().openSettings(player);
    }

    default void ensureNetworkInfrastructure() {
        networkSupport().ensureDefined();
    }
}
