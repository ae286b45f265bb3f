// Stand-in for Minecraft's net.minecraft.network.syncher.EntityDataSerializers: only what control_engineering calls, written from its calls.
package net.minecraft.network.syncher;

import net.minecraft.nbt.CompoundTag;

public final class EntityDataSerializers {
    public static final EntityDataSerializer<CompoundTag> COMPOUND_TAG = CompoundTag::copy;

    private EntityDataSerializers() {
    }
}
