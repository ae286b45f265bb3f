// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.LootParams: only what control_engineering calls, written from its calls.
package net.minecraft.world.level.storage.loot;

public class LootParams {
    public static class Builder {
    }
}
