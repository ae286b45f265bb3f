// Stand-in for Create's com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler: only what control_engineering calls, written from its calls.
package com.simibubi.create.content.redstone.link;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.createmod.catnip.data.Couple;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;

/** Links sharing a frequency pair in one world form a network; listeners receive the strongest transmission. */
public class RedstoneLinkNetworkHandler {
    private final Map<LevelAccessor, Map<Couple<Frequency>, Set<IRedstoneLinkable>>> connections = new WeakHashMap<>();

    public Map<Couple<Frequency>, Set<IRedstoneLinkable>> networksIn(LevelAccessor world) {
        // Creates a world's network map on first use; Create's handler instead needs the world
        // prepared on load and otherwise warns and hands back a throwaway empty map.
        return connections.computeIfAbsent(world, ignored -> new HashMap<>());
    }

    public Set<IRedstoneLinkable> getNetworkOf(LevelAccessor world, IRedstoneLinkable actor) {
        return networksIn(world).computeIfAbsent(actor.getNetworkKey(), ignored -> new LinkedHashSet<>());
    }

    public void addToNetwork(LevelAccessor world, IRedstoneLinkable actor) {
        getNetworkOf(world, actor).add(actor);
    }

    public void removeFromNetwork(LevelAccessor world, IRedstoneLinkable actor) {
        Map<Couple<Frequency>, Set<IRedstoneLinkable>> networks = networksIn(world);
        Couple<Frequency> key = actor.getNetworkKey();
        Set<IRedstoneLinkable> network = networks.get(key);
        if (network == null || !network.remove(actor)) {
            // The key may have changed since registration; drop the actor wherever it is.
            for (Map.Entry<Couple<Frequency>, Set<IRedstoneLinkable>> entry : networks.entrySet()) {
                if (entry.getValue().remove(actor)) {
                    key = entry.getKey();
                    network = entry.getValue();
                    break;
                }
            }
        }
        if (network == null) {
            return;
        }
        if (network.isEmpty()) {
            networks.remove(key);
            return;
        }
        updateNetwork(network);
    }

    public void updateNetworkOf(LevelAccessor world, IRedstoneLinkable actor) {
        updateNetwork(getNetworkOf(world, actor));
    }

    /**
     * Counts and powers every live link regardless of distance; Create's handler only uses links
     * within the configured link range of the updating actor.
     */
    private void updateNetwork(Set<IRedstoneLinkable> network) {
        network.removeIf(link -> !link.isAlive());
        int power = 0;
        for (IRedstoneLinkable link : network) {
            if (!link.isListening()) {
                power = Math.max(power, link.getTransmittedStrength());
            }
        }
        for (IRedstoneLinkable link : new ArrayList<>(network)) {
            if (link.isListening() && link.isAlive()) {
                link.setReceivedStrength(power);
            }
        }
    }

    /** One half of a link's frequency: the item kind and components of a stack, ignoring count. */
    public static class Frequency {
        public static final Frequency EMPTY = new Frequency(ItemStack.EMPTY);

        private final ItemStack stack;

        private Frequency(ItemStack stack) {
            this.stack = stack;
        }

        public static Frequency of(ItemStack stack) {
            return stack.isEmpty() ? EMPTY : new Frequency(stack.copyWithCount(1));
        }

        public ItemStack getStack() {
            return stack;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Frequency frequency)) {
                return false;
            }
            if (stack.isEmpty() || frequency.stack.isEmpty()) {
                return stack.isEmpty() && frequency.stack.isEmpty();
            }
            return ItemStack.isSameItemSameComponents(stack, frequency.stack);
        }

        @Override
        public int hashCode() {
            return stack.isEmpty() ? 0 : stack.getItem().hashCode();
        }
    }
}
