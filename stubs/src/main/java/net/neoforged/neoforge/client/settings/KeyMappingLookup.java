// Stand-in for NeoForge's net.neoforged.neoforge.client.settings.KeyMappingLookup: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.client.settings;

public class KeyMappingLookup {
}
