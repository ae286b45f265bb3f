// Stand-in for Minecraft's net.minecraft.world.level.block.entity.BlockEntityType: only what control_engineering calls, written from its calls.
package net.minecraft.world.level.block.entity;

public class BlockEntityType<T> {
    public static class Builder {
    }
}
