// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.living.LivingDrownEvent: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.event.entity.living;

public class LivingDrownEvent {
}
