// Stand-in for Minecraft's net.minecraft.network.syncher.SyncedDataHolder: only what control_engineering calls, written from its calls.
package net.minecraft.network.syncher;

public interface SyncedDataHolder {
    void onSyncedDataUpdated(EntityDataAccessor<?> accessor);
}
