// Stand-in for NeoForge's net.neoforged.neoforge.network.registration.HandlerThread: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.network.registration;

public enum HandlerThread {
    MAIN,
    NETWORK
}
