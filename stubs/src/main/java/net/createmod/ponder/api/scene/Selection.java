// Stand-in for Ponder's net.createmod.ponder.api.scene.Selection: only what control_engineering calls, written from its calls.
package net.createmod.ponder.api.scene;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;

public class Selection {
    private final Set<BlockPos> positions;

    private Selection(Set<BlockPos> positions) {
        this.positions = positions;
    }

    public static Selection of(Set<BlockPos> positions) {
        return new Selection(new LinkedHashSet<>(positions));
    }

    public static Selection fromTo(BlockPos from, BlockPos to) {
        Set<BlockPos> positions = new LinkedHashSet<>();
        for (int x = Math.min(from.getX(), to.getX()); x <= Math.max(from.getX(), to.getX()); x++) {
            for (int y = Math.min(from.getY(), to.getY()); y <= Math.max(from.getY(), to.getY()); y++) {
                for (int z = Math.min(from.getZ(), to.getZ()); z <= Math.max(from.getZ(), to.getZ()); z++) {
                    positions.add(new BlockPos(x, y, z));
                }
            }
        }
        return new Selection(positions);
    }

    public Selection add(Selection other) {
        Set<BlockPos> union = new LinkedHashSet<>(positions);
        union.addAll(other.positions);
        return new Selection(union);
    }

    public Selection substract(Selection other) {
        Set<BlockPos> difference = new LinkedHashSet<>(positions);
        difference.removeAll(other.positions);
        return new Selection(difference);
    }

    public boolean test(BlockPos pos) {
        return positions.contains(pos);
    }

    public Set<BlockPos> positions() {
        return Collections.unmodifiableSet(positions);
    }
}
