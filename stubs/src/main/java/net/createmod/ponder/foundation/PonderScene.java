// Stand-in for Ponder's net.createmod.ponder.foundation.PonderScene: only what control_engineering calls, written from its calls.
package net.createmod.ponder.foundation;

import java.util.ArrayList;
import java.util.List;

import net.createmod.catnip.outliner.Outliner;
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
