// Stand-in for Synaxis's com.verr1.synaxis.foundation.ui.ldlib.LdLibStateBindings: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.ui.ldlib;

import com.verr1.synaxis.foundation.blockentity.NetworkBlockEntityAccess;
import com.verr1.synaxis.foundation.state.StateKey;

import java.util.function.Consumer;

public final class LdLibStateBindings {
    private LdLibStateBindings() {
    }

    /** Calls listener with the current value now and again whenever the key is marked dirty. */
    public static <T> void observe(LdLibUiContext.Subscriptions subscriptions, NetworkBlockEntityAccess blockEntity,
                                   StateKey<T> key, Consumer<T> listener) {
        subscriptions.add(blockEntity.networkSupport().observe(key, listener));
        listener.accept(blockEntity.getState(key));
    }
}
