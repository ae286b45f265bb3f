// Stand-in for Ponder's net.createmod.ponder.foundation.PonderIndex: only what control_engineering calls, written from its calls.
package net.createmod.ponder.foundation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper.StoryBoardEntry;
import net.minecraft.resources.ResourceLocation;

public class PonderIndex {
    private static final List<PonderPlugin> PLUGINS = new ArrayList<>();
    private static final Map<ResourceLocation, List<StoryBoardEntry>> SCENES = new LinkedHashMap<>();

    public static void addPlugin(PonderPlugin plugin) {
        PLUGINS.add(plugin);
    }

    public static List<PonderPlugin> getPlugins() {
        return Collections.unmodifiableList(PLUGINS);
    }

    /** Collects every plugin's storyboards afresh, each plugin's schematics under its mod id. */
    public static void registerAll() {
        SCENES.clear();
        for (PonderPlugin plugin : PLUGINS) {
            PonderSceneRegistrationHelper<ResourceLocation> helper = new PonderSceneRegistrationHelper<>(plugin.getModId());
            plugin.registerScenes(helper);
            helper.getStoryBoards().forEach((component, entries) ->
                    SCENES.computeIfAbsent(component, ignored -> new ArrayList<>()).addAll(entries));
        }
    }

    /** The storyboards registered for a component, in order; empty when it has none. */
    public static List<StoryBoardEntry> getScenes(ResourceLocation component) {
        return Collections.unmodifiableList(SCENES.getOrDefault(component, List.of()));
    }
}
