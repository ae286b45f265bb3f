// Stand-in for Create's com.simibubi.create.foundation.ponder.CreateSceneBuilder: only what control_engineering calls, written from its calls.
package com.simibubi.create.foundation.ponder;

import com.simibubi.create.content.kinetics.mechanicalArm.ArmBlockEntity;

import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.api.element.EntityElement;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.Selection;
import net.createmod.ponder.foundation.PonderScene;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;

public class CreateSceneBuilder extends SceneBuilder {
    private final WorldInstructions world;

    public CreateSceneBuilder(SceneBuilder baseSceneBuilder) {
        this(baseSceneBuilder.getScene());
    }

    private CreateSceneBuilder(PonderScene scene) {
        super(scene);
        this.world = new WorldInstructions(scene);
    }

    @Override
    public WorldInstructions world() {
        return world;
    }

    public static class WorldInstructions extends SceneBuilder.WorldInstructions {
        public WorldInstructions(PonderScene scene) {
            super(scene);
        }

        /**
         * These are no-ops here, adding nothing to the scene; Create's versions queue scene
         * instructions.
         */
        public void setKineticSpeed(Selection selection, float speed) {
        }

        public ElementLink<EntityElement> createItemOnBeltLike(BlockPos location, Direction insertionSide, ItemStack stack) {
            // Links to no element, as no item entity is created.
            return new ElementLink<>(EntityElement.class);
        }

        public void removeItemsFromBelt(BlockPos beltLocation) {
        }

        public void instructArm(BlockPos armLocation, ArmBlockEntity.Phase phase, ItemStack heldItem, int targetedPoint) {
        }

        public void flapFunnel(BlockPos position, boolean outward) {
        }
    }
}
