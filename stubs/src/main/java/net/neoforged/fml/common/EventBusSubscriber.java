// Stand-in for NeoForge's net.neoforged.fml.common.EventBusSubscriber: only what control_engineering calls, written from its calls.
package net.neoforged.fml.common;

public @interface EventBusSubscriber {
    public static class Bus {
    }
}
