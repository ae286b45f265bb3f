// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockBehaviour: only what control_engineering calls, written from its calls.
package net.minecraft.world.level.block.state;

public class BlockBehaviour {
    public static class Properties {
    }
}
