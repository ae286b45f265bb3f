// Stand-in for NeoForge's net.neoforged.neoforge.client.event.sound.SoundEngineLoadEvent: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.client.event.sound;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class SoundEngineLoadEvent extends Event implements IModBusEvent {
}
