// Stand-in for NeoForge's net.neoforged.fml.ModList: only what control_engineering calls, written from its calls.
package net.neoforged.fml;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * isLoaded stays false for every id until addLoaded adds it, while NeoForge fills this list from
 * the mods it loaded.
 */
public class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Set<String> loaded = ConcurrentHashMap.newKeySet();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    // Host-only: marks a mod id as present.
    public void addLoaded(String modId) {
        loaded.add(modId);
    }
}
