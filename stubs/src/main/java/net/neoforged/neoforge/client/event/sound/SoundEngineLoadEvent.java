// Stand-in for NeoForge's net.neoforged.neoforge.client.event.sound.SoundEngineLoadEvent: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.client.event.sound;

public class SoundEngineLoadEvent {
}
