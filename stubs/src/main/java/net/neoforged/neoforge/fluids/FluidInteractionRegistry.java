// Stand-in for NeoForge's net.neoforged.neoforge.fluids.FluidInteractionRegistry: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.fluids;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;

public final class FluidInteractionRegistry {
    private static final Map<FluidType, List<InteractionInformation>> INTERACTIONS = new HashMap<>();

    private FluidInteractionRegistry() {
    }

    public static synchronized void addInteraction(FluidType source, InteractionInformation information) {
        INTERACTIONS.computeIfAbsent(source, key -> new ArrayList<>()).add(information);
    }

    public static boolean canInteract(Level level, BlockPos pos) {
        FluidState state = level.getFluidState(pos);
        List<InteractionInformation> interactions = INTERACTIONS.getOrDefault(state.getFluidType(), List.of());
        for (Direction direction : Direction.values()) {
            if (direction == Direction.DOWN) {
                continue;
            }
            BlockPos neighbor = pos.relative(direction);
            for (InteractionInformation information : interactions) {
                if (information.predicate().test(level, pos, neighbor, state)) {
                    information.interaction().interact(level, pos, neighbor, state);
                    return true;
                }
            }
        }
        return false;
    }

    public record InteractionInformation(HasFluidInteraction predicate, FluidInteraction interaction) {
    }

    @FunctionalInterface
    public interface HasFluidInteraction {
        boolean test(Level level, BlockPos currentPos, BlockPos relativePos, FluidState currentState);
    }

    @FunctionalInterface
    public interface FluidInteraction {
        void interact(Level level, BlockPos currentPos, BlockPos relativePos, FluidState currentState);
    }
}
