// Stand-in for Minecraft's net.minecraft.network.syncher.EntityDataSerializers: only what control_engineering calls, written from its calls.
package net.minecraft.network.syncher;

public class EntityDataSerializers {
}
