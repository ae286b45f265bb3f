// Stand-in for Flywheel's dev.engine_room.flywheel.lib.transform.TransformStack: only what control_engineering calls, written from its calls.
package dev.engine_room.flywheel.lib.transform;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Random;

public final class TransformStack {
    private final PoseStack poseStack;

    private TransformStack(PoseStack poseStack) {
        this.poseStack = poseStack;
    }

    public static TransformStack of(PoseStack poseStack) {
        return new TransformStack(poseStack);
    }

    public TransformStack translate(double x, double y, double z) {
        poseStack.translate(x, y, z);
        return this;
    }

    public TransformStack center() {
        return translate(0.5, 0.5, 0.5);
    }

    public TransformStack uncenter() {
        return translate(-0.5, -0.5, -0.5);
    }

    /** A tiny offset seeded by the id, so overlapping faces of different objects do not z-fight. */
    public TransformStack nudge(int id) {
        Random random = new Random(id);
        double scale = 1 / 512d;
        return translate((random.nextDouble() - 0.5) * scale, (random.nextDouble() - 0.5) * scale,
                (random.nextDouble() - 0.5) * scale);
    }
}
