// Stand-in for NeoForge's net.neoforged.neoforge.client.event.sound.PlaySoundSourceEvent: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.client.event.sound;

public class PlaySoundSourceEvent {
}
