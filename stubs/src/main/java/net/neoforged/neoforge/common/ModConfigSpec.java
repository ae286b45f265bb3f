// Stand-in for NeoForge's net.neoforged.neoforge.common.ModConfigSpec: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.common;

public class ModConfigSpec {
    public static class BooleanValue {
    }
    public static class Builder {
    }
    public static class DoubleValue {
    }
    public static class IntValue {
    }
}
