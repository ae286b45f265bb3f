// Stand-in for NeoForge's net.neoforged.neoforge.common.conditions.ICondition: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.common.conditions;

import com.mojang.serialization.MapCodec;

public interface ICondition {
    boolean test(IContext context);

    MapCodec<? extends ICondition> codec();

    interface IContext {
    }
}
