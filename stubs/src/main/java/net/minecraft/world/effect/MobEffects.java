// Stand-in for Minecraft's net.minecraft.world.effect.MobEffects: only what control_engineering calls, written from its calls.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public class MobEffects {
    public static final Holder<MobEffect> DOLPHINS_GRACE = Holder.direct(new MobEffect());
}
