// Stand-in for Minecraft's net.minecraft.core.HolderGetter: only what control_engineering calls, written from its calls.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;

public interface HolderGetter<T> {
    Optional<Holder<T>> get(ResourceKey<T> key);
}
