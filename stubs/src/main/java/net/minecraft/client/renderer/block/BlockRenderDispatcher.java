// Stand-in for Minecraft's net.minecraft.client.renderer.block.BlockRenderDispatcher: only what control_engineering calls, written from its calls.
package net.minecraft.client.renderer.block;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.level.block.state.BlockState;

/** Keeps the block-state models; a state without one gets the model manager's missing model. */
public class BlockRenderDispatcher {
    private final ModelManager modelManager;
    private final ModelBlockRenderer modelRenderer = new ModelBlockRenderer();
    private final Map<BlockState, BakedModel> blockModels = new ConcurrentHashMap<>();

    public BlockRenderDispatcher(ModelManager modelManager) {
        this.modelManager = modelManager;
    }

    public BakedModel getBlockModel(BlockState state) {
        BakedModel model = blockModels.get(state);
        return model != null ? model : modelManager.getMissingModel();
    }

    /**
     * Minecraft has no such setter; its dispatcher reads block-state models from the model
     * manager.
     */
    public void putBlockModel(BlockState state, BakedModel model) {
        blockModels.put(state, model);
    }

    public ModelBlockRenderer getModelRenderer() {
        return modelRenderer;
    }
}
