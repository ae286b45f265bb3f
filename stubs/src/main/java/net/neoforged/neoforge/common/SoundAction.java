// Stand-in for NeoForge's net.neoforged.neoforge.common.SoundAction: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.common;

public record SoundAction(String name) {
    /**
     * Makes a new record on each call, equal by name, where NeoForge keeps one shared instance per
     * name.
     */
    public static SoundAction get(String name) {
        return new SoundAction(name);
    }
}
