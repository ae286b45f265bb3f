// Stand-in for Minecraft's net.minecraft.client.renderer.block.ModelBlockRenderer: only what control_engineering calls, written from its calls.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

public class ModelBlockRenderer {
    private static final long SEED = 42L;

    /** Puts every quad of the model (each side, then unculled) into the consumer, tinted by r, g, b. */
    public void renderModel(PoseStack.Pose pose, VertexConsumer consumer, BlockState state, BakedModel model,
            float red, float green, float blue, int packedLight, int packedOverlay, ModelData data,
            RenderType renderType) {
        for (Direction side : Direction.values()) {
            emit(pose, consumer, model.getQuads(state, side, RandomSource.create(SEED), data, renderType),
                    red, green, blue, packedLight, packedOverlay);
        }
        emit(pose, consumer, model.getQuads(state, null, RandomSource.create(SEED), data, renderType),
                red, green, blue, packedLight, packedOverlay);
    }

    private static void emit(PoseStack.Pose pose, VertexConsumer consumer, java.util.List<BakedQuad> quads,
            float red, float green, float blue, int packedLight, int packedOverlay) {
        for (BakedQuad quad : quads) {
            // Untinted quads ignore the colour factors.
            boolean tinted = quad.isTinted();
            // Tinted factors pass unclamped here; Minecraft clamps each into 0..1 first.
            consumer.putBulkData(pose, quad, tinted ? red : 1.0F, tinted ? green : 1.0F, tinted ? blue : 1.0F,
                    1.0F, packedLight, packedOverlay);
        }
    }
}
