// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.parameters.LootContextParams: only what control_engineering calls, written from its calls.
package net.minecraft.world.level.storage.loot.parameters;

public class LootContextParams {
}
