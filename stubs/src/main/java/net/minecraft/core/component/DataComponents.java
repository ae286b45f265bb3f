// Stand-in for Minecraft's net.minecraft.core.component.DataComponents: only what control_engineering calls, written from its calls.
package net.minecraft.core.component;

public class DataComponents {
}
