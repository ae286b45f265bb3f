// Stand-in for Catnip's net.createmod.catnip.outliner.Outliner: only what control_engineering calls, written from its calls.
package net.createmod.catnip.outliner;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.phys.AABB;

/** Keyed outline boxes; showing or chasing a key replaces its box, remove drops it. */
public class Outliner {
    private static final Outliner INSTANCE = new Outliner();

    /**
     * Entries here last until remove; Catnip's outliner lets an outline expire and fade once it is
     * no longer shown or chased each tick.
     */
    private final Map<Object, Outline> outlines = new HashMap<>();

    public static Outliner getInstance() {
        return INSTANCE;
    }

    public OutlineParams showAABB(Object slot, AABB bb) {
        Outline outline = outlines.computeIfAbsent(slot, ignored -> new Outline());
        outline.bounds = bb;
        outline.targetBounds = bb;
        return outline.params;
    }

    public OutlineParams chaseAABB(Object slot, AABB bb) {
        Outline outline = outlines.get(slot);
        if (outline == null) {
            return showAABB(slot, bb);
        }
        outline.targetBounds = bb;
        return outline.params;
    }

    public void remove(Object slot) {
        outlines.remove(slot);
    }

    public Map<Object, Outline> getOutlines() {
        return outlines;
    }

    public static class Outline {
        private final OutlineParams params = new OutlineParams();
        private AABB bounds;
        private AABB targetBounds;

        public OutlineParams getParams() {
            return params;
        }

        public AABB getBounds() {
            return bounds;
        }

        public AABB getTargetBounds() {
            return targetBounds;
        }
    }

    public static class OutlineParams {
        private int color = 0xFFFFFF;
        private float lineWidth = 1 / 32f;
        private int lightmap = -1;
        private boolean disableLineNormals;

        public OutlineParams colored(int color) {
            this.color = color;
            return this;
        }

        public OutlineParams lineWidth(float width) {
            this.lineWidth = width;
            return this;
        }

        public OutlineParams lightmap(int light) {
            this.lightmap = light;
            return this;
        }

        public OutlineParams disableLineNormals() {
            this.disableLineNormals = true;
            return this;
        }

        public int getColor() {
            return color;
        }

        public float getLineWidth() {
            return lineWidth;
        }

        public int getLightmap() {
            return lightmap;
        }

        public boolean lineNormalsDisabled() {
            return disableLineNormals;
        }
    }
}
