// Stand-in for Ponder's net.createmod.ponder.api.registration.PonderPlugin: only what control_engineering calls, written from its calls.
package net.createmod.ponder.api.registration;

public interface PonderPlugin {
}
