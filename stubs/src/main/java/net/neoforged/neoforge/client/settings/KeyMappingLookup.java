// Stand-in for NeoForge's net.neoforged.neoforge.client.settings.KeyMappingLookup: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.client.settings;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.KeyMapping;

public class KeyMappingLookup {
    private final Map<InputConstants.Key, List<KeyMapping>> map = new HashMap<>();

    public List<KeyMapping> getAll(InputConstants.Key key) {
        return List.copyOf(map.getOrDefault(key, List.of()));
    }

    public void put(InputConstants.Key key, KeyMapping mapping) {
        map.computeIfAbsent(key, ignored -> new ArrayList<>()).add(mapping);
    }
}
