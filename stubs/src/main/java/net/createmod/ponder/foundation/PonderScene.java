// Stand-in for Ponder's net.createmod.ponder.foundation.PonderScene: only what control_engineering calls, written from its calls.
package net.createmod.ponder.foundation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.createmod.catnip.outliner.Outliner;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper.StoryBoardEntry;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.createmod.ponder.foundation.instruction.TickingInstruction;
import net.minecraft.core.BlockPos;

/** A scene as its builder recorded it: title, instructions (Consumer or TickingInstruction), idle time, keyframes. */
public class PonderScene {
    private final Outliner outliner = new Outliner();
    private final PonderLevel world = new PonderLevel();
    private final List<Object> instructions = new ArrayList<>();
    private String id;
    private String title;
    private int idleTicks;
    private int keyframes;
    private boolean finished;
    private BlockPos pointOfInterest;

    /**
     * Builds the storyboard on its schematic and runs its instructions in order: callbacks once,
     * ticking instructions until complete. Text and control overlays only show, so they are passed.
     */
    @SuppressWarnings("unchecked")
    public static PonderScene run(StoryBoardEntry entry) throws IOException {
        PonderScene scene = new PonderScene();
        scene.world.loadSchematic(entry.schematicLocation());
        entry.board().make(new SceneBuilder(scene), new SceneBuildingUtil());
        // Every instruction finishes inside this one call, in list order, so none overlap and no
        // time passes; Ponder instead plays a scene one tick per game tick while it is shown.
        for (Object instruction : scene.instructions) {
            if (instruction instanceof Consumer<?> callback) {
                ((Consumer<PonderScene>) callback).accept(scene);
            } else if (instruction instanceof TickingInstruction ticking) {
                ticking.reset(scene);
                while (!ticking.isComplete()) ticking.tick(scene);
            }
        }
        return scene;
    }

    public Outliner getOutliner() {
        return outliner;
    }

    public PonderLevel getWorld() {
        return world;
    }

    public List<Object> getInstructions() {
        return instructions;
    }

    public void addInstruction(Object instruction) {
        instructions.add(instruction);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getIdleTicks() {
        return idleTicks;
    }

    public void addIdle(int ticks) {
        // Idle time is only summed here and delays nothing, unlike Ponder, where idling holds back
        // the instructions after it.
        idleTicks += ticks;
    }

    public int getKeyframes() {
        return keyframes;
    }

    public void addKeyframe() {
        keyframes++;
    }

    public boolean isFinished() {
        return finished;
    }

    public void markAsFinished() {
        finished = true;
    }

    public BlockPos getPointOfInterest() {
        return pointOfInterest;
    }

    public void setPointOfInterest(BlockPos pointOfInterest) {
        this.pointOfInterest = pointOfInterest;
    }
}
