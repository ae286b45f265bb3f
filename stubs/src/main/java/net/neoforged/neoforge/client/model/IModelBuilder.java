// Stand-in for NeoForge's net.neoforged.neoforge.client.model.IModelBuilder: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.client.model;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.RenderTypeGroup;

public interface IModelBuilder<T extends IModelBuilder<T>> {
    /**
     * Every argument but the particle is ignored, while NeoForge builds a model carrying ambient
     * occlusion, lighting, transforms, overrides and render types.
     */
    static IModelBuilder<?> of(boolean hasAmbientOcclusion, boolean usesBlockLight, boolean isGui3d,
            ItemTransforms transforms, ItemOverrides overrides, TextureAtlasSprite particle, RenderTypeGroup renderTypes) {
        return new Simple(particle);
    }

    T addCulledFace(Direction facing, BakedQuad quad);

    T addUnculledFace(BakedQuad quad);

    BakedModel build();

    final class Simple implements IModelBuilder<Simple> {
        private final TextureAtlasSprite particle;
        private final Map<Direction, List<BakedQuad>> culled = new EnumMap<>(Direction.class);
        private final List<BakedQuad> unculled = new ArrayList<>();

        private Simple(TextureAtlasSprite particle) {
            this.particle = particle;
        }

        @Override
        public Simple addCulledFace(Direction facing, BakedQuad quad) {
            culled.computeIfAbsent(facing, ignored -> new ArrayList<>()).add(quad);
            return this;
        }

        @Override
        public Simple addUnculledFace(BakedQuad quad) {
            unculled.add(quad);
            return this;
        }

        @Override
        public BakedModel build() {
            Map<Direction, List<BakedQuad>> culledCopy = new EnumMap<>(Direction.class);
            culled.forEach((side, quads) -> culledCopy.put(side, List.copyOf(quads)));
            List<BakedQuad> unculledCopy = List.copyOf(unculled);
            // Only getQuads and getParticleIcon are overridden; a null side gives the unculled
            // quads, as the game's SimpleBakedModel does.
            return new BakedModel() {
                @Override
                public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random) {
                    return side == null ? unculledCopy : culledCopy.getOrDefault(side, List.of());
                }

                @Override
                public TextureAtlasSprite getParticleIcon() {
                    return particle;
                }
            };
        }
    }
}
