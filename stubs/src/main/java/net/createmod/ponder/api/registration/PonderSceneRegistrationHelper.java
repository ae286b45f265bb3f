// Stand-in for Ponder's net.createmod.ponder.api.registration.PonderSceneRegistrationHelper: only what control_engineering calls, written from its calls.
package net.createmod.ponder.api.registration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.minecraft.resources.ResourceLocation;

/** Keeps, per component, the storyboards registered for it in order; schematics are the namespace's ponder/<path>.nbt. */
public class PonderSceneRegistrationHelper<T> {
    /**
     * Ponder declares this helper as an interface whose scenes go into Ponder's own registry; this
     * stub is a concrete class that only collects entries in the map below, readable through
     * getStoryBoards.
     */
    private final String namespace;
    private final Map<T, List<StoryBoardEntry>> storyBoards = new LinkedHashMap<>();

    public PonderSceneRegistrationHelper(String namespace) {
        this.namespace = namespace;
    }

    @SafeVarargs
    public final MultiSceneBuilder forComponents(T... components) {
        return new MultiSceneBuilder(Arrays.asList(components));
    }

    public StoryBoardEntry addStoryBoard(T component, String schematicPath, PonderStoryBoard storyBoard) {
        StoryBoardEntry entry = new StoryBoardEntry(
                ResourceLocation.fromNamespaceAndPath(namespace, "ponder/" + schematicPath + ".nbt"), storyBoard);
        storyBoards.computeIfAbsent(component, ignored -> new ArrayList<>()).add(entry);
        return entry;
    }

    public Map<T, List<StoryBoardEntry>> getStoryBoards() {
        return Collections.unmodifiableMap(storyBoards);
    }

    @FunctionalInterface
    public interface PonderStoryBoard {
        void make(SceneBuilder scene, SceneBuildingUtil util);
    }

    public record StoryBoardEntry(ResourceLocation schematicLocation, PonderStoryBoard board) {
    }

    public class MultiSceneBuilder {
        private final List<T> components;

        private MultiSceneBuilder(List<T> components) {
            this.components = components;
        }

        public MultiSceneBuilder addStoryBoard(String schematicPath, PonderStoryBoard storyBoard) {
            for (T component : components) {
                PonderSceneRegistrationHelper.this.addStoryBoard(component, schematicPath, storyBoard);
            }
            return this;
        }
    }
}
