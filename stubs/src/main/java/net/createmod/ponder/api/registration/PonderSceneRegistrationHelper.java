// Stand-in for Ponder's net.createmod.ponder.api.registration.PonderSceneRegistrationHelper: only what control_engineering calls, written from its calls.
package net.createmod.ponder.api.registration;

public class PonderSceneRegistrationHelper<T> {
}
