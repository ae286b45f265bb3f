// Stand-in for Synaxis's com.verr1.synaxis.foundation.state.SynaxisCodecs: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.state;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.verr1.synaxis.foundation.ui.Unit;

public final class SynaxisCodecs {
    public static final Codec<Unit> UNIT = Codec.BOOL.comapFlatMap(
            ignored -> DataResult.success(Unit.INSTANCE), unit -> Boolean.TRUE);

    private SynaxisCodecs() {
    }
}
