// Stand-in for Minecraft's net.minecraft.world.item.context.BlockPlaceContext: only what control_engineering calls, written from its calls.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import org.jetbrains.annotations.Nullable;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    private final boolean replaceClicked;

    public BlockPlaceContext(UseOnContext context) {
        this(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
    }

    public BlockPlaceContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack itemStack,
            BlockHitResult hitResult) {
        super(level, player, hand, itemStack, hitResult);
        this.relativePos = hitResult.getBlockPos().relative(hitResult.getDirection());
        // Only air counts as replaceable here, while Minecraft asks the clicked state's
        // canBeReplaced, so it places into grass or snow layers in place and this stub places in
        // front of them.
        this.replaceClicked = level.getBlockState(hitResult.getBlockPos()).isAir();
    }

    /** The clicked block when it is air, otherwise the block in front of the clicked face. */
    @Override
    public BlockPos getClickedPos() {
        return replaceClicked ? super.getClickedPos() : relativePos;
    }

    public boolean canPlace() {
        return replaceClicked || getLevel().getBlockState(getClickedPos()).isAir();
    }

    /** The direction the player looks along most, by the largest component of the view vector. */
    public Direction getNearestLookingDirection() {
        final Player player = getPlayer();
        if (player == null) return Direction.NORTH;
        final float pitch = player.getXRot();
        if (pitch < -45.0F) return Direction.UP;
        if (pitch > 45.0F) return Direction.DOWN;
        return player.getDirection();
    }
}
