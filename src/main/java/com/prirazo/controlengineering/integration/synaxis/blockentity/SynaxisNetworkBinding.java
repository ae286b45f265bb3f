/*
 * Owns a NetworkBlockEntitySupport for one block entity and forwards lifecycle and NBT calls to
 * it. The initialized flag lets afterInitialize run the support's initialization only once. close
 * clears runtime links and sessions and resets the flag, so a later afterInitialize runs the
 * initialization again.
 */
package com.prirazo.controlengineering.integration.synaxis.blockentity;

import com.verr1.synaxis.foundation.blockentity.NetworkBlockEntityAccess;
import com.verr1.synaxis.foundation.blockentity.NetworkBlockEntitySupport;
import com.verr1.synaxis.foundation.state.StateKey;

import java.util.function.Predicate;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public final class SynaxisNetworkBinding implements AutoCloseable {
    private final NetworkBlockEntitySupport support;
    /**
     * Set by the first afterInitialize and cleared only by close.
     */
    private boolean initialized;
    public SynaxisNetworkBinding(NetworkBlockEntityAccess owner, NetworkBlockEntitySupport.Hooks hooks) {
        support = new NetworkBlockEntitySupport(owner, hooks);
    }
    public NetworkBlockEntitySupport support() { return support; }
    /**
     * Both the tick path and the initialize path call ensureDefined, so either one may come first.
     */
    public void beforeTick() { support.ensureDefined(); }
    public void afterInitialize() {
        support.ensureDefined();
        if (!initialized) { support.afterInitialize(); initialized = true; }
    }
    public void afterServerTick() { support.afterServerTick(); }
    public void writeAfterSuper(CompoundTag tag, HolderLookup.Provider registries, boolean packet) { support.writeAfterSuper(tag, registries, packet); }
    public void readAfterSuper(CompoundTag tag, HolderLookup.Provider registries, boolean packet) { support.readAfterSuper(tag, registries, packet); }
    public void writeSafeAfterSuper(CompoundTag tag, HolderLookup.Provider registries, Predicate<StateKey<?>> filter) { support.writeSafeAfterSuper(tag, registries, filter); }
    @Override
    public void close() { support.clearRuntimeLinksAndSessions(); initialized = false; }
}
