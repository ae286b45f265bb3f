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

/** Keeps, per component, the storyboards registered for it in order. */
public class PonderSceneRegistrationHelper<T> {
    private final Map<T, List<StoryBoardEntry>> storyBoards = new LinkedHashMap<>();

    @SafeVarargs
    public final MultiSceneBuilder forComponents(T... components) {
        return new MultiSceneBuilder(Arrays.asList(components));
    }

    public StoryBoardEntry addStoryBoard(T component, String schematicPath, PonderStoryBoard storyBoard) {
        StoryBoardEntry entry = new StoryBoardEntry(schematicPath, storyBoard);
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

    public record StoryBoardEntry(String schematicPath, PonderStoryBoard board) {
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
