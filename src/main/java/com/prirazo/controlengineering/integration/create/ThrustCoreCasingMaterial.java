/*
 * Decides whether a held block item can serve as casing material, and in which orientation. sample
 * turns a stack into an oriented block state, or null. It relies on isSupported and Create's
 * copycat allow and deny tags, and blocks not on the allow tag also need a full-cube outline and a
 * collision shape. cycle then steps the chosen state through one orientation or lighting property.
 */
package com.prirazo.controlengineering.integration.create;

import com.simibubi.create.AllTags;
import com.simibubi.create.content.decoration.copycat.CopycatBlock;
import com.simibubi.create.content.redstone.RoseQuartzLampBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class ThrustCoreCasingMaterial {
    private ThrustCoreCasingMaterial() {
    }

    /**
     * Returns null for non-block items, unsupported blocks and blocks that are not full cubes.
     * Otherwise it orients the state toward the clicked face. A log clicked on the east face gets
     * AXIS X; a face on the up side leaves HORIZONTAL_FACING unchanged.
     */
    public static BlockState sample(ItemStack stack, Level level, BlockPos pos, Direction face) {
        if (!(stack.getItem() instanceof BlockItem item)) {
            return null;
        }
        BlockState sampled = item.getBlock().defaultBlockState();
        if (!isSupported(sampled)) {
            return null;
        }
        if (!AllTags.AllBlockTags.COPYCAT_ALLOW.matches(sampled)) {
            // The shape is evaluated at the target position; a slab's half-height bounds differ
            // from the full block and fail.
            VoxelShape shape = sampled.getShape(level, pos);
            if (shape.isEmpty()
                    || !shape.bounds().equals(Shapes.block().bounds())
                    || sampled.getCollisionShape(level, pos).isEmpty()) {
                return null;
            }
        }
        Direction.Axis axis = face.getAxis();
        if (sampled.hasProperty(BlockStateProperties.FACING)) {
            sampled = sampled.setValue(BlockStateProperties.FACING, face);
        }
        if (axis.isHorizontal()
                && sampled.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
            sampled = sampled.setValue(BlockStateProperties.HORIZONTAL_FACING, face);
        }
        if (sampled.hasProperty(BlockStateProperties.AXIS)) {
            sampled = sampled.setValue(BlockStateProperties.AXIS, axis);
        }
        if (axis.isHorizontal()
                && sampled.hasProperty(BlockStateProperties.HORIZONTAL_AXIS)) {
            sampled = sampled.setValue(BlockStateProperties.HORIZONTAL_AXIS, axis);
        }
        return sampled;
    }

    /**
     * && binds tighter than ||, so the allow tag overrides the deny tag and the entity-block and
     * stair exclusions. Air, non-model render shapes and copycat blocks are refused even when
     * allow-listed.
     */
    public static boolean isSupported(BlockState sampled) {
        Block block = sampled.getBlock();
        return !sampled.isAir()
                && sampled.getRenderShape() == RenderShape.MODEL
                && !(block instanceof CopycatBlock)
                && (AllTags.AllBlockTags.COPYCAT_ALLOW.matches(block)
                || !AllTags.AllBlockTags.COPYCAT_DENY.matches(block)
                && !(block instanceof EntityBlock)
                && !(block instanceof StairBlock));
    }

    /**
     * Only the first matching property changes. An open trapdoor flips its half, while a closed
     * one falls through to facing. HORIZONTAL_FACING turns clockwise, so north becomes east. With
     * no matching property the state comes back unchanged.
     */
    public static BlockState cycle(BlockState state) {
        if (state.hasProperty(TrapDoorBlock.HALF)
                && state.getOptionalValue(TrapDoorBlock.OPEN).orElse(false)) {
            return state.cycle(TrapDoorBlock.HALF);
        }
        if (state.hasProperty(BlockStateProperties.FACING)) {
            return state.cycle(BlockStateProperties.FACING);
        }
        if (state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
            return state.setValue(BlockStateProperties.HORIZONTAL_FACING,
                    state.getValue(BlockStateProperties.HORIZONTAL_FACING).getClockWise());
        }
        if (state.hasProperty(BlockStateProperties.AXIS)) {
            return state.cycle(BlockStateProperties.AXIS);
        }
        if (state.hasProperty(BlockStateProperties.HORIZONTAL_AXIS)) {
            return state.cycle(BlockStateProperties.HORIZONTAL_AXIS);
        }
        if (state.hasProperty(BlockStateProperties.LIT)) {
            return state.cycle(BlockStateProperties.LIT);
        }
        if (state.hasProperty(RoseQuartzLampBlock.POWERING)) {
            return state.cycle(RoseQuartzLampBlock.POWERING);
        }
        return state;
    }
}
