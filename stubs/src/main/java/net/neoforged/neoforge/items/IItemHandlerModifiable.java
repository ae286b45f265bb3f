// Stand-in for NeoForge's net.neoforged.neoforge.items.IItemHandlerModifiable: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.items;

public class IItemHandlerModifiable {
}
