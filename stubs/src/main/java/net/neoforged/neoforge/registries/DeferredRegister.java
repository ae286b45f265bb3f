// Stand-in for NeoForge's net.neoforged.neoforge.registries.DeferredRegister: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.registries;

public class DeferredRegister<T> {
    public static class Blocks {
    }
    public static class Items {
    }
}
