// Stand-in for NeoForge's net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent: only what control_engineering calls, written from its calls.
package net.neoforged.fml.event.lifecycle;

public class FMLCommonSetupEvent {
}
